/*
 * Robolectric tests open RingListActivity the way the home ring tab does: they tap an entry and
 * relaunch the intent it starts. They check column paging by twenty, the category tabs,
 * single-ring playback and how it stops on pause, refresh and destroy, the ringtone and call-show
 * flows, and the offline page. Rows are read from the RingListAdapter's data list and found by
 * scrolling to a position and waiting for its holder. Each test sets a 60 000 ms media duration
 * with no preparation delay and resets ShadowMediaPlayer afterwards, so timings do not leak
 * between tests.
 */
package com.zj.wallpaper.methacrine

import android.Manifest
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Looper
import android.os.Process
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.module.ring.RingListActivity
import com.app.ui.dialog.QuitDialog
import com.app.ui.dialog.TipDialog
import com.app.ui.web.WebActivity
import com.common.utils.SpUtils
import com.download.task.DownloadUtils
import com.prisanex.app.activity.HomeActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.telderix.app.ring.RingSetDialog
import com.telderix.app.ring.bean.ColumnBean
import com.telderix.app.ring.bean.RingBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RingListActivityTest {
    @get:Rule
    val ringServer = RingServerRule()

    @Before
    fun media() = ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }

    @After
    fun reset() = ShadowMediaPlayer.resetStaticState()

    /** Opens the list the way the ring home's entry [entry] does. */
    private fun openFrom(entry: Int): ActivityController<RingListActivity> {
        // Home must load its rows before the entry is tapped. The intent then comes from the home
        // shadow, so the list receives exactly the extras the entry sends.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        waitFor { home.findViewById<RecyclerView>(R.id.ring_recycler).adapter!!.itemCount > 0 }
        tap(home.findViewById(entry))
        val intent = shadowOf(home).nextStartedActivity
        return Robolectric.buildActivity(RingListActivity::class.java, intent).setup()
    }

    /**
     * Casts the adapter's backing data to RingBean.Data, so tests see ids and isPlaying flags as
     * the adapter holds them.
     */
    @Suppress("UNCHECKED_CAST")
    private fun RingListActivity.rings() = findViewById<RecyclerView>(R.id.ebwny).adapter!!.let {
        (it as com.telderix.app.ring.adapter.RingListAdapter).data as List<RingBean.Data>
    }

    private fun RingListActivity.row(position: Int): View {
        val list = findViewById<RecyclerView>(R.id.ebwny)
        // Scrolling first lets rows beyond the visible area, such as 25 after two pages, get a
        // holder.
        list.scrollToPosition(position)
        waitFor { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun RingListActivity.nextPage(): Boolean {
        val layout = findViewById<SmartRefreshLayout>(R.id.whmlvha)
        // Same idle-state wait as in the fragment tests; the Boolean tells whether another page
        // was accepted.
        waitFor { layout.state == RefreshState.None }
        return layout.autoLoadMore()
    }

    @Test
    fun columnListPagesByTwenty() {
        val list = openFrom(R.id.first_entry_layout).get()
        // The first entry's name becomes the title, and R.id.midpny, used as the tab list in the
        // category test, stays hidden.
        assertEquals("最新铃声", list.findViewById<TextView>(R.id.wtrqx).text)
        assertEquals(View.GONE, list.findViewById<View>(R.id.midpny).visibility)
        // Pages hold 20 rows here, and the second page starts at index 20 with id 20021.
        waitFor { list.rings().size == 20 }
        assertTrue(list.nextPage())
        waitFor { list.rings().size == 40 }
        assertEquals("20021", list.rings()[20].id)
        // With from set to 2, the next page adds only 3 rows, autoLoadMore is then refused, and a
        // refresh returns to 20 rows.
        list.from = 2
        assertTrue(list.nextPage())
        waitFor { list.rings().size == 43 }
        assertFalse(list.nextPage())
        val layout = list.findViewById<SmartRefreshLayout>(R.id.whmlvha)
        waitFor { layout.state == RefreshState.None }
        assertTrue(layout.autoRefresh())
        waitFor { list.rings().size == 20 }
    }

    @Test
    fun categoryTabsSelectOneColumnAtATime() {
        val list = openFrom(R.id.third_entry_layout).get()
        val tabs = list.findViewById<RecyclerView>(R.id.midpny)
        // The third entry sends no subid. The test waits for both the tabs and the first column's
        // rows.
        waitFor { (tabs.adapter?.itemCount ?: 0) > 0 && list.rings().isNotEmpty() }
        @Suppress("UNCHECKED_CAST")
        val columns = (tabs.adapter as com.app.module.ring.adapter.ColumnSubAdapter).data as List<ColumnBean.Data.Col>
        assertEquals(listOf("最新铃声", "最热", "网络流行", "经典老歌", "纯音乐"), columns.map { it.name })
        // Only the first of five columns starts selected, and its 20 rows are shown.
        assertEquals(listOf(true, false, false, false, false), columns.map { it.isSelected })
        assertEquals(20, list.rings().size)
        waitFor { tabs.findViewHolderForAdapterPosition(2) != null }
        // Selecting tab 2 moves the selection to it alone and loads 13 rows, starting with ids
        // 20002 and 20007.
        tabs.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertEquals(listOf(false, false, true, false, false), columns.map { it.isSelected })
        waitFor { list.rings().size == 13 }
        assertEquals(listOf("20002", "20007"), list.rings().take(2).map { it.id })
        // Clicking the already-selected tab keeps subId 317137 and 13 rows, so a repeat click
        // neither appends nor duplicates.
        tabs.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertEquals("317137", list.subId)
        assertEquals(13, list.rings().size)

        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val online = connectivity.activeNetworkInfo
        // With no active network, a refresh shows R.id.tmtyyrw. The saved network is restored
        // before retrying through R.id.ojsan, which reloads 20 rows, and tab 2 still switches to
        // its 13.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        assertTrue(list.findViewById<SmartRefreshLayout>(R.id.whmlvha).autoRefresh())
        waitFor { list.findViewById<View>(R.id.tmtyyrw).visibility == View.VISIBLE }
        shadowOf(connectivity).setActiveNetworkInfo(online)
        tap(list.findViewById(R.id.ojsan))
        waitFor { list.rings().size == 20 }
        waitFor { tabs.findViewHolderForAdapterPosition(2) != null }
        tabs.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        waitFor { list.rings().size == 13 }
    }

    @Test
    fun playsAndPausesAndLeavingPauses() {
        val controller = openFrom(R.id.first_entry_layout)
        val list = controller.get()
        waitFor { list.rings().size == 20 }
        // One click plays row 1 alone, and a second click pauses it and clears every flag.
        list.row(1).performClick()
        waitFor { list.isPlaying() }
        assertEquals(listOf(1), list.rings().indices.filter { list.rings()[it].isPlaying })
        list.row(1).performClick()
        assertFalse(list.isPlaying())
        assertTrue(list.rings().none { it.isPlaying })
        list.row(4).performClick()
        waitFor { list.isPlaying() }
        // Pausing the activity stops a playing ring.
        controller.pause()
        assertFalse(list.isPlaying())
        assertTrue(list.rings().none { it.isPlaying })
        controller.resume()
        // Row 2 is clicked and the activity paused at once, before playback starts. A second of
        // looper time lets any pending start run, and nothing may be playing.
        list.row(2).performClick()
        controller.pause()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(list.isPlaying())
        assertTrue(list.rings().none { it.isPlaying })
    }

    @Test
    fun refreshWhilePlayingPastThePageStopsIt() {
        val controller = openFrom(R.id.first_entry_layout)
        val list = controller.get()
        waitFor { list.rings().size == 20 }
        // Row 25 is on the second page, so refreshing back to 20 rows removes the playing ring,
        // and playback must stop.
        assertTrue(list.nextPage())
        waitFor { list.rings().size == 40 }
        list.row(25).performClick()
        waitFor { list.isPlaying() }
        val layout = list.findViewById<SmartRefreshLayout>(R.id.whmlvha)
        waitFor { layout.state == RefreshState.None }
        assertTrue(layout.autoRefresh())
        waitFor { list.rings().size == 20 }
        assertFalse(list.isPlaying())
        assertTrue(list.rings().none { it.isPlaying })

        // A 30 000 ms preparation delay keeps row 25's player preparing through the refresh. Sixty
        // seconds of looper time then lets the delay and the 1 000 ms duration pass, and the
        // dropped ring still must not play.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1_000, 30_000) }
        assertTrue(list.nextPage())
        waitFor { list.rings().size == 40 }
        list.row(25).performClick()
        waitFor { layout.state == RefreshState.None }
        assertTrue(layout.autoRefresh())
        waitFor { list.rings().size == 20 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertFalse(list.isPlaying())
        // After destroy the player must be in END, i.e. released.
        val player = playerOf(list)
        controller.pause().stop().destroy()
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)
    }

    @Test
    fun setsRingtoneAfterStoragePermissionAndOpensCallShow() {
        val list = openFrom(R.id.second_entry_layout).get()
        waitFor { list.rings().isNotEmpty() }
        val app = RuntimeEnvironment.getApplication()
        // Write settings are allowed here, so the only prompt left is the runtime storage
        // permission.
        app.getSystemService(AppOpsManager::class.java).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
        list.row(0).findViewById<ImageView>(R.id.ring_set).performClick()
        (ShadowDialog.getLatestDialog() as RingSetDialog).findViewById<TextView>(R.id.ring_set_ring).performClick()
        // The request must include WRITE_EXTERNAL_STORAGE. The test grants every requested
        // permission and calls onRequestPermissionsResult itself with all results GRANTED, since
        // Robolectric does not answer the request.
        val asked = shadowOf(list).lastRequestedPermission
        assertTrue(Manifest.permission.WRITE_EXTERNAL_STORAGE in asked.requestedPermissions)
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        list.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        // After the grant, the ring downloads to its save path and a tip dialog follows;
        // confirming the tip stores the path under CallShowRing.
        val path = DownloadUtils.getRingSavePath(list.rings()[0].audiourl)
        waitFor { ShadowDialog.getLatestDialog() is TipDialog }
        assertTrue(File(path).exists())
        (ShadowDialog.getLatestDialog() as TipDialog).findViewById<TextView>(R.id.dialog_sure).performClick()
        assertEquals(path, SpUtils.getString("CallShowRing"))

        // After its confirmation dialog, the call-show option opens WebActivity with a URL ending
        // in wno= followed by row 0's id.
        list.row(0).findViewById<ImageView>(R.id.ring_set).performClick()
        (ShadowDialog.getLatestDialog() as RingSetDialog).findViewById<TextView>(R.id.ring_set_call_show).performClick()
        (ShadowDialog.getLatestDialog() as QuitDialog).findViewById<TextView>(R.id.sjwbd).performClick()
        val page = shadowOf(list).nextStartedActivity
        assertEquals(WebActivity::class.java.name, page.component?.className)
        assertTrue(page.getStringExtra("url")!!.endsWith("wno=" + list.rings()[0].id))
    }

    @Test
    fun offlineShowsRetryAndBackFinishes() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // When offline before creation, the list opens on R.id.tmtyyrw with R.id.whmlvha gone, and
        // retry through R.id.ojsan only toasts.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val intent = Intent(RuntimeEnvironment.getApplication(), RingListActivity::class.java).putExtra("subid", "310301").putExtra("name", "最新")
        val list = Robolectric.buildActivity(RingListActivity::class.java, intent).setup().get()
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.tmtyyrw).visibility)
        assertEquals(View.GONE, list.findViewById<View>(R.id.whmlvha).visibility)
        tap(list.findViewById(R.id.ojsan))
        assertEquals("请检查网络是否连接!", ShadowToast.getTextOfLatestToast())
        // Clicking R.id.vjlail_qhdw finishes the activity.
        list.findViewById<View>(R.id.vjlail_qhdw).performClick()
        assertTrue(list.isFinishing)
    }
}
