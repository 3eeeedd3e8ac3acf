package com.zj.wallpaper.methacrine

import android.os.Looper
import com.common.utils.SpUtils
import com.ringapi.RingApiServer
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** The ring API and wallpaper stand-in on a loopback port, with the app's settings pointed at it. */
class RingServerRule : ExternalResource() {
    lateinit var server: RingApiServer

    override fun before() {
        server = RingApiServer(File("stubs/ring-api"), 0).start()
        SpUtils.set("ring_api_base_url", "http://127.0.0.1:${server.port}/")
        SpUtils.set("wallpaper_base_url", "http://127.0.0.1:${server.port}/")
    }

    override fun after() = server.stop()
}

/** Runs the main looper (clock included) until [done] holds, failing after [seconds]. */
fun waitFor(seconds: Long = 10, done: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(20)
    }
}

/** The player that [screen] keeps to itself. */
fun playerOf(screen: Any) =
    screen.javaClass.getDeclaredField("mMideaPlayer").apply { isAccessible = true }.get(screen) as android.media.MediaPlayer

/** Taps a view the way a person would, past ClickUtils' half-second guard against double taps. */
fun tap(view: android.view.View) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    view.performClick()
}
