/*
 * Robolectric tests of HomeActivity: tab switching with one fragment per tab, the clean tab's
 * intent, and the back key's confirm dialog.
 */
package com.zj.wallpaper.methacrine

import android.widget.TextView
import com.app.ui.clean.CleanLoadingActivity
import com.app.ui.dialog.ExitDialog
import com.app.ui.notebook.NotebookFragment
import com.app.ui.wallpaper.WallpaperFragment
import com.prisanex.app.activity.HomeActivity
import com.quararo.page.dustbin.DustbinFragment
import com.telderix.app.ring.RingFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    private val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

    private fun tab(id: Int) = activity.findViewById<TextView>(id)

    /**
     * single fails unless exactly one fragment is visible, so every call also checks that the
     * other tabs are hidden.
     */
    private fun shown() = activity.supportFragmentManager.fragments.single { !it.isHidden }

    @Test
    fun eachTabBringsUpItsScreenAddedOnce() {
        assertTrue(tab(R.id.tab_ring).isSelected)
        // Kept so the test can later compare by identity.
        val ring = shown()
        assertTrue(ring is RingFragment)
        listOf(
            R.id.tab_wallpaper to WallpaperFragment::class.java,
            R.id.tab_notebook to NotebookFragment::class.java,
            R.id.tab_dustbin to DustbinFragment::class.java
        ).forEach { (id, type) ->
            tab(id).performClick()
            assertTrue(tab(id).isSelected)
            assertFalse(tab(R.id.tab_ring).isSelected)
            assertEquals(type, shown().javaClass)
            // The ring fragment is hidden, not removed, while another tab is shown.
            assertTrue(ring.isHidden)
        }
        tab(R.id.tab_ring).performClick()
        assertSame(ring, shown())
        // Going back to ring shows the very same instance, and four fragments in all shows that
        // each tab added exactly one.
        assertEquals(4, activity.supportFragmentManager.fragments.size)
    }

    @Test
    fun cleanTabOpensTheCleaner() {
        tab(R.id.tab_clean).performClick()
        // Only the started intent's target is checked; the cleaner itself is not run.
        assertEquals(CleanLoadingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun backAsksAndConfirmFinishes() {
        // Called directly so that HomeActivity's override runs.
        activity.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog() as ExitDialog
        assertTrue(dialog.isShowing)
        assertFalse(activity.isFinishing)
        dialog.findViewById<TextView>(R.id.eidx_mmdd).performClick()
        assertFalse(dialog.isShowing)
        // This button closes the dialog and leaves the activity running.
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        (ShadowDialog.getLatestDialog() as ExitDialog).findViewById<TextView>(R.id.sjwbd).performClick()
        assertTrue(activity.isFinishing)
    }
}
