/*
 * Robolectric tests of the cleaning flow. The loading screen counts a random number of megabytes
 * down to zero over 3.5 seconds, then starts the result screen and finishes. Leaving early starts
 * nothing. The result screen shows fixed texts and closes on its button. The loading activity is
 * driven by hand only as far as resumed, so the main looper's delayed work can be advanced by
 * chosen amounts.
 */
package com.zj.wallpaper.methacrine

import android.os.Looper
import android.os.SystemClock
import android.widget.TextView
import com.app.ui.clean.CleanLoadingActivity
import com.app.ui.clean.CleanResultActivity
import com.app.ui.widget.RiseNumberTextView
import com.prisanex.app.activity.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CleanTest {
    /** Opens the cleaner from its tab, up to resumed; making it visible would idle through its whole count. */
    private fun startCleaning() = Robolectric.buildActivity(HomeActivity::class.java).setup().get().let { home ->
        home.findViewById<TextView>(R.id.tab_clean).performClick()
        // Built from the intent the tab click actually started, so whatever that intent carries
        // reaches the cleaner.
        Robolectric.buildActivity(CleanLoadingActivity::class.java, shadowOf(home).nextStartedActivity).create().start().postCreate(null).resume()
    }

    /**
     * Advances the main looper's clock by millis and runs every task that falls due in that span.
     */
    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private fun megabytes(loading: CleanLoadingActivity) =
        Regex("(\\d+)MB").matchEntire(loading.findViewById<TextView>(R.id.vcdyns_hqbs).text)!!.groupValues[1].toInt()

    @Test
    fun countsDownThenShowsTheResult() {
        val started = SystemClock.uptimeMillis()
        val loading = startCleaning().get()
        val counter = loading.findViewById<RiseNumberTextView>(R.id.vcdyns_hqbs)
        // The starting amount varies, so only its range is checked.
        assertTrue(megabytes(loading) in 400..600)
        assertEquals(3500, counter.duration)
        assertNull(shadowOf(loading).nextStartedActivity)
        idle(3500)
        assertEquals(0, megabytes(loading))
        val result = shadowOf(loading).nextStartedActivity
        assertEquals(CleanResultActivity::class.java.name, result.component?.className)
        // Confirms that the result screen came after the full 3500 ms wait rather than at once.
        assertTrue(SystemClock.uptimeMillis() - started >= 3500)
        assertTrue(loading.isFinishing)
    }

    @Test
    fun leavingEarlyOpensNothing() {
        val controller = startCleaning()
        // Destroying the activity before 3.5 seconds must drop the pending start; idling 5000 ms,
        // well past that span, would otherwise run it.
        controller.pause().stop().destroy()
        idle(5000)
        assertNull(shadowOf(controller.get()).nextStartedActivity)
    }

    @Test
    fun resultShowsItsTextsAndGoesBack() {
        val result = Robolectric.buildActivity(CleanResultActivity::class.java).setup().get()
        assertEquals("清理垃圾完成", result.findViewById<TextView>(R.id.oyhyy_ytxm).text)
        assertEquals("清理完成", result.findViewById<TextView>(R.id.eget).text)
        assertEquals("养成清理习惯，可以让手机使用更久！", result.findViewById<TextView>(R.id.vgdjtp_nwlqnpy).text)
        assertFalse(result.isFinishing)
        tap(result.findViewById(R.id.tzda_jrmj))
        assertTrue(result.isFinishing)
    }
}
