package com.zj.wallpaper.methacrine

import android.widget.TextView
import com.prisanex.app.activity.HomeActivity
import com.telderix.app.ring.RingFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    @Test
    fun launcherShowsRingTab() {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        assertTrue(activity.findViewById<TextView>(R.id.tab_ring).isSelected)
        assertTrue(activity.supportFragmentManager.fragments.single() is RingFragment)
    }
}
