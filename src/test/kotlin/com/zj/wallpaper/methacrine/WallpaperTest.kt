/*
 * Drives the wallpaper tab of HomeActivity under Robolectric against the loopback server from
 * RingServerRule, covering the category list and image grid, detail screens opened from the grid
 * and from the category list screen, downloads, setting the wallpaper, a failed set, and the
 * settings and record links. Robolectric records started activities instead of launching them, so
 * each next screen is built by hand from the Intent in shadowOf(host).nextStartedActivity. Screen
 * content is read from the BaseQuickAdapter beans. Image loads and toasts are awaited with
 * waitFor, which advances the main looper.
 */
package com.zj.wallpaper.methacrine

import android.app.WallpaperManager
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.ui.wallpaper.WallpaperFragment
import com.app.ui.wallpaper.WallpaperListActivity
import com.app.ui.wallpaper.bean.WallpaperBean
import com.app.ui.web.WebActivity
import com.download.task.PhotoUtils
import com.event.message.MessageEvent
import com.prisanex.app.activity.HomeActivity
import com.prisanex.app.activity.SettingActivity
import com.prisanex.app.ui.WallpaperDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.greenrobot.eventbus.EventBus
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class WallpaperTest {
    /**
     * JUnit applies the rule around each test, so every test gets a fresh server on a free port,
     * and the URLs asserted below are built from ringServer.server.port.
     */
    @get:Rule
    val ringServer = RingServerRule()

    /**
     * Used for system services and, through its shadow, for granting the storage permissions.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * setup() runs the activity through create, start, resume and visible, so the tab views exist
     * before the tab is clicked.
     */
    private fun openTab(): HomeActivity {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<TextView>(R.id.tab_wallpaper).performClick()
        waitFor { true }
        return home
    }

    /**
     * Rows are bound during layout on the main looper, so this idles the looper until the holder
     * at position exists, and fails with "timed out" after ten seconds.
     */
    private fun RecyclerView.row(position: Int): View {
        waitFor { findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Both the category list and the image grid are read this way. The generic type is not checked
     * at runtime, so an adapter of another element type would fail only when a bean is read.
     */
    @Suppress("UNCHECKED_CAST")
    private fun RecyclerView.beans() = (adapter as com.chad.library.adapter.base.BaseQuickAdapter<WallpaperBean, *>).data

    /** Opens the detail of the wallpaper at [position] of the grid [images], as a tap does from [host]. */
    private fun openDetail(host: android.app.Activity, images: RecyclerView, position: Int): WallpaperDetailActivity {
        // The click only records the Intent. nextStartedActivity consumes it, so host must be the
        // activity whose row was clicked, and each Intent can be read once.
        images.row(position).performClick()
        return Robolectric.buildActivity(WallpaperDetailActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    /**
     * An image counts as loaded once its drawable is a BitmapDrawable. A placeholder or empty
     * drawable of any other type reads as not loaded.
     */
    private fun ImageView.loaded(): Boolean = drawable is BitmapDrawable

    /** Downloads the detail's wallpaper through its button, storage permission granted. */
    private fun download(detail: WallpaperDetailActivity) {
        // The tap makes the screen request permissions. The shadow records that request instead of
        // showing a dialog, and lastRequestedPermission reads it back.
        tap(detail.findViewById(R.id.qousqd_hcdebjo))
        val asked = shadowOf(detail).lastRequestedPermission
        // Granted in the application shadow before the result is delivered, so a later permission
        // check by the screen also passes. The result then reports every requested permission as
        // granted.
        grantStorage()
        detail.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        // The success toast is what marks the end of the download here.
        waitFor { ShadowToast.getTextOfLatestToast() == "保存成功" }
    }

    private fun grantStorage() = shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)

    @Test
    fun categoriesSelectOneAndShowItsSix() {
        val home = openTab()
        val types = home.findViewById<RecyclerView>(R.id.libca_hezbb)
        val images = home.findViewById<RecyclerView>(R.id.tbgfh)
        // Positions matter later: position 2 is the third name and position 3 the fourth.
        assertEquals(listOf("护眼", "城市", "美食", "风景", "萌宠"), types.beans().map { it.name })
        assertEquals(listOf(true, false, false, false, false), types.beans().map { it.selected })
        assertEquals(6, images.beans().size)
        assertTrue(images.beans().all { it.name == "护眼" })
        // The host and port come from the wallpaper_base_url setting that the rule points at the
        // server.
        assertEquals("http://127.0.0.1:${ringServer.server.port}/bizhi/eye/1.jpg", images.beans()[0].url)
        waitFor { (0..5).all { images.row(it).findViewById<ImageView>(R.id.wallpaper_image).loaded() } }
        types.row(3).performClick()
        assertEquals(listOf(false, false, false, true, false), types.beans().map { it.selected })
        // The new category replaces the grid with its images 1 to 6, in order.
        assertEquals((1..6).toList(), images.beans().map { it.index })
        assertTrue(images.beans().all { it.name == "风景" })
        waitFor { images.row(0).findViewById<ImageView>(R.id.wallpaper_image).loaded() }
        val tab = home.supportFragmentManager.fragments.single { it is WallpaperFragment }
        // Detaching and attaching with commitNow destroys and rebuilds the fragment's view at
        // once. The list is therefore looked up again, and it must still hold five categories, not
        // ten.
        home.supportFragmentManager.beginTransaction().detach(tab).commitNow()
        home.supportFragmentManager.beginTransaction().attach(tab).commitNow()
        assertEquals(5, home.findViewById<RecyclerView>(R.id.libca_hezbb).beans().size)
    }

    @Test
    fun imagesAndTheListOpenTheDetail() {
        val home = openTab()
        home.findViewById<RecyclerView>(R.id.libca_hezbb).row(2).performClick()
        home.findViewById<RecyclerView>(R.id.tbgfh).row(4).performClick()
        val tapped = shadowOf(home).nextStartedActivity
        assertEquals(WallpaperDetailActivity::class.java.name, tapped.component?.className)
        // Restored after its process ended, the screen has its Intent and no static bean.
        WallpaperDetailActivity::class.java.getDeclaredField("wallPaperBean").apply { isAccessible = true }.set(null, null)
        val restored = Robolectric.buildActivity(WallpaperDetailActivity::class.java, tapped).setup().get()
        waitFor { restored.findViewById<ImageView>(R.id.saenm_apske).loaded() }
        tap(home.findViewById(R.id.bckwh_zsku))
        val intent = shadowOf(home).nextStartedActivity
        // The extra carries the category selected at position 2 (the third of the five names).
        assertEquals("美食", intent.getStringExtra("wallpaper_type"))
        val list = Robolectric.buildActivity(WallpaperListActivity::class.java, intent).setup().get()
        val grid = list.findViewById<RecyclerView>(R.id.wallpaper_list)
        assertEquals(6, grid.beans().size)
        assertTrue(grid.beans().all { it.name == "美食" })
        val detail = openDetail(list, grid, 5)
        waitFor { detail.findViewById<ImageView>(R.id.saenm_apske).loaded() }
        download(detail)
        assertTrue(File(PhotoUtils.getPhotoSavePath(grid.beans()[5].url)).length() > 0)
        assertTrue(grid.beans()[5].url.endsWith("/bizhi/delicacy/6.jpg"))
    }

    @Test
    fun aGridImageDownloadsOnceAndBecomesTheWallpaper() {
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Kept so the network can be restored after it is removed.
        val network = connectivity.activeNetworkInfo
        val home = openTab()
        val images = home.findViewById<RecyclerView>(R.id.tbgfh)
        val detail = openDetail(home, images, 0)
        val bean = images.beans()[0]
        tap(detail.findViewById(R.id.xyqkyup))
        assertEquals("请下载后再来设置哦", ShadowToast.getTextOfLatestToast())
        val download = detail.findViewById<View>(R.id.qousqd_hcdebjo)
        assertEquals(View.VISIBLE, download.visibility)
        // With no active network, the download tap must stop with the network error toast instead
        // of fetching.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        tap(download)
        assertEquals("网络连接异常！", ShadowToast.getTextOfLatestToast())
        shadowOf(connectivity).setActiveNetworkInfo(network)
        download(detail)
        assertEquals("100%", detail.findViewById<TextView>(R.id.lbqhqy).text)
        assertEquals(View.GONE, download.visibility)
        // The saved file must match the size of the placeholder the server sends for the first
        // image of the first category.
        assertEquals(File("stubs/wallpaper/bizhi/eye/1.jpg").length(), File(PhotoUtils.getPhotoSavePath(bean.url)).length())
        // A new detail screen for the same image also hides the download button, so the downloaded
        // state carries over beyond this screen.
        assertEquals(View.GONE, openDetail(home, images, 0).findViewById<View>(R.id.qousqd_hcdebjo).visibility)

        tap(detail.findViewById(R.id.xyqkyup))
        detail.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        detail.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        // Right after the back key, the screen is not yet finishing. It finishes only once the
        // looper has run the wallpaper set.
        assertFalse(detail.isFinishing)
        waitFor { detail.isFinishing }
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast())
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM))
    }

    @Test
    fun aFailedSetSaysSoAndStays() {
        val home = openTab()
        val detail = openDetail(home, home.findViewById(R.id.tbgfh), 0)
        // Disabled by hand so the assertion below shows that the error handling enables it again.
        detail.findViewById<View>(R.id.krtlgx).isEnabled = false
        EventBus.getDefault().post(MessageEvent.getInstance("to_error"))
        // The assertions follow the post directly, with no waitFor, so the subscriber must handle
        // the event on the posting thread.
        assertEquals("设置失败", ShadowToast.getTextOfLatestToast())
        assertTrue(detail.findViewById<View>(R.id.krtlgx).isEnabled)
        assertEquals(View.GONE, detail.findViewById<View>(R.id.yutm).visibility)
        assertFalse(detail.isFinishing)
    }

    @Test
    fun settingsIconAndIcpLink() {
        val home = openTab()
        tap(home.findViewById(R.id.zmunc))
        assertEquals(SettingActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
        // tap idles one second first, so this second tap falls outside the double-tap guard of the
        // first.
        tap(home.findViewById(R.id.pkprf_lzgg))
        val page = shadowOf(home).nextStartedActivity
        assertEquals(WebActivity::class.java.name, page.component?.className)
        assertEquals("https://beian.miit.gov.cn/#/Integrated/recordQuery", page.getStringExtra("url"))
    }
}
