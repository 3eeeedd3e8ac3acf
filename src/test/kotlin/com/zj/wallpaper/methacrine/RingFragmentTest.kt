/*
 * Robolectric tests for the ring tab of the home activity, run against the server from
 * RingServerRule. They cover banner, hot and newest loading and paging, single-ring playback,
 * search with history, ringtone and call-show setup, offline and silent-server handling, and
 * teardown during a request. Setup builds HomeActivity, takes its only fragment as the
 * RingFragment and waits for the first data, so every test starts from a loaded list. Helpers wait
 * for the refresh layout to go idle before paging, and they toggle connectivity and the
 * write-settings app-op to choose which branch the fragment takes.
 */
package com.zj.wallpaper.methacrine

import android.app.AppOpsManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Environment
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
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
import com.telderix.app.ring.RingFragment
import com.telderix.app.ring.RingSetDialog
import com.telderix.app.ring.SearchHistoryUtils
import com.telderix.app.ring.SearchTagLayout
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
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RingFragmentTest {
    @get:Rule
    val ringServer = RingServerRule()

    private lateinit var controller: ActivityController<HomeActivity>
    private lateinit var activity: HomeActivity
    private lateinit var ring: RingFragment

    @Before
    fun open() {
        // Every MediaPlayer reports a 60 000 ms duration and no preparation delay, so a clicked
        // ring can start as soon as the main looper runs.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        activity = controller.get()
        // single() fails setup unless the home activity holds exactly one fragment, so the cast
        // always targets the ring tab.
        ring = activity.supportFragmentManager.fragments.single() as RingFragment
        // Both the newest rows and all three hot rings must be present, because tests index
        // ringNewList and ringHotList without waiting again.
        waitFor { ringRows().adapter!!.itemCount > 0 && ring.ringHotList.size == 3 }
    }

    @After
    fun reset() = ShadowMediaPlayer.resetStaticState()

    /**
     * SmartRefreshLayout only starts an automatic load or refresh from RefreshState.None. After
     * that wait, the returned Boolean says whether the layout accepted the request, which tests
     * use to detect the end of paging.
     */
    private fun loadMore(layout: SmartRefreshLayout): Boolean {
        waitFor { layout.state == RefreshState.None }
        return layout.autoLoadMore()
    }

    private fun refresh(layout: SmartRefreshLayout): Boolean {
        waitFor { layout.state == RefreshState.None }
        return layout.autoRefresh()
    }

    private fun <T : View> view(id: Int): T = ring.requireView().findViewById(id)

    private fun ringRows() = view<RecyclerView>(R.id.ring_recycler)

    /**
     * Waits until a holder is bound for the position, so the row must be on screen or already
     * scrolled to.
     */
    private fun row(list: RecyclerView, position: Int): View {
        waitFor { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun setOnline(online: Boolean) {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A CONNECTED Wi-Fi network makes the device online, and a null active network makes it
        // offline.
        shadowOf(connectivity).setActiveNetworkInfo(if (online) ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) else null)
    }

    private fun setCanWrite(allowed: Boolean) {
        val app = RuntimeEnvironment.getApplication()
        // Sets the WRITE_SETTINGS app-op for this uid and package. MODE_ERRORED denies it, which
        // sends the ringtone flow to the system write-settings screen.
        app.getSystemService(AppOpsManager::class.java).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.packageName,
            if (allowed) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_ERRORED)
    }

    private fun search(word: String) {
        view<EditText>(R.id.search_edit).setText(word)
        // Sends IME_ACTION_SEARCH as the keyboard's search key would, so the query runs through
        // the editor-action path.
        view<EditText>(R.id.search_edit).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    private fun openSearch() {
        tap(view<TextView>(R.id.extra_entry_text))
        waitFor { view<SearchTagLayout>(R.id.ctahsg).childCount > 0 }
    }

    private fun visible(id: Int) = view<View>(id).visibility == View.VISIBLE

    @Test
    fun loadsBannerHotRingsAndPagesOfNewest() {
        // Data from setup: three banners, a first page of 10 newest rings, and hot rings 20005,
        // 20010 and 20015.
        assertEquals(listOf("banner1", "banner2", "banner3"), ring.bannerlist!!.map { it.name })
        assertEquals(10, ring.ringNewList.size)
        assertEquals(listOf("20005", "20010", "20015"), ring.ringHotList.map { it.id })
        val refresh = view<SmartRefreshLayout>(R.id.ring_refresh_layout)
        // The second page appends 10 rows, and the first appended row, at index 10, must be id
        // 20011.
        assertTrue(loadMore(refresh))
        waitFor { ring.ringNewList.size == 20 }
        assertEquals("20011", ring.ringNewList[10].id)
        // With from set to 5 by hand, the next page adds only 3 rows (20 to 23). The layout then
        // refuses another load, and a refresh returns to 10 rows with from reset to 0.
        ring.from = 5
        assertTrue(loadMore(refresh))
        waitFor { ring.ringNewList.size == 23 }
        assertFalse(loadMore(refresh))
        assertTrue(refresh(refresh))
        waitFor { ring.ringNewList.size == 10 }
        assertEquals(0, ring.from)
    }

    @Test
    fun tappingRingPlaysItAloneThenPauses() {
        // Runs twice to show that switching between the hot list and the newest list clears the
        // other list's flag each time, leaving exactly one ring marked.
        repeat(2) {
            ring.hotClick(1)
            // The isPlaying flags change at once on click, while the player starts later, hence
            // the wait.
            assertEquals(listOf(false, true, false), ring.ringHotList.map { it.isPlaying })
            assertTrue(ring.ringNewList.none { it.isPlaying })
            waitFor { ring.isPlaying }
            row(ringRows(), 2).performClick()
            assertEquals(listOf(2), ring.ringNewList.indices.filter { ring.ringNewList[it].isPlaying })
            assertTrue(ring.ringHotList.none { it.isPlaying })
            waitFor { ring.isPlaying }
        }
        // A second click on the playing row pauses it, and switching to the wallpaper tab also
        // stops playback.
        row(ringRows(), 2).performClick()
        assertFalse(ring.isPlaying)
        assertTrue(ring.ringNewList.none { it.isPlaying })
        row(ringRows(), 3).performClick()
        waitFor { ring.isPlaying }
        activity.findViewById<TextView>(R.id.tab_wallpaper).performClick()
        assertFalse(ring.isPlaying)
        assertTrue(ring.ringNewList.none { it.isPlaying })
        activity.findViewById<TextView>(R.id.tab_ring).performClick()
        // Row 4 is clicked and the tab is switched straight away, before playback starts. A second
        // of looper time lets any pending start run, and the ring must still be silent.
        row(ringRows(), 4).performClick()
        activity.findViewById<TextView>(R.id.tab_wallpaper).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(ring.isPlaying)
        assertTrue(ring.ringNewList.none { it.isPlaying })
    }

    @Test
    fun searchesWithHistoryAndHotWords() {
        openSearch()
        assertTrue(visible(R.id.content_scroll_view))
        assertEquals(6, view<SearchTagLayout>(R.id.ctahsg).childCount)
        assertFalse(visible(R.id.history_layout))
        search("")
        assertEquals("搜索内容不能为空！", ShadowToast.getTextOfLatestToast())
        assertFalse(visible(R.id.search_refresh_layout))
        search("晚风")
        waitFor { ring.searchList.isNotEmpty() }
        assertTrue(visible(R.id.search_refresh_layout))
        assertTrue(ring.searchList.all { it.title!!.contains("晚风") })
        search("没有这首")
        waitFor { visible(R.id.search_empty_text) }
        assertEquals("未搜索到没有这首铃声", view<TextView>(R.id.search_empty_text).text)
        // Repeating 晚风 keeps one entry for it and moves it to the end, so history runs oldest
        // first.
        search("晚风")
        assertEquals(listOf("没有这首", "晚风"), SearchHistoryUtils().historyList)
        tap(view<TextView>(R.id.cancel_search_text))
        assertTrue(visible(R.id.ring_refresh_layout))
        assertFalse(visible(R.id.search_result_layout))

        openSearch()
        // The history list shows the newest entry first. With history [没有这首, 晚风], row 1 is 没有这首,
        // so deleting it leaves only 晚风.
        val history = view<RecyclerView>(R.id.history_recycler)
        assertTrue(visible(R.id.history_layout))
        row(history, 1).findViewById<ImageView>(R.id.history_delete).performClick()
        assertEquals(listOf("晚风"), SearchHistoryUtils().historyList)
        // Tapping the first hot word fills the field with 春天, runs the search and appends the word
        // to history.
        view<SearchTagLayout>(R.id.ctahsg).getChildAt(0).findViewById<TextView>(R.id.hefio_sejzc).performClick()
        assertEquals("春天", view<EditText>(R.id.search_edit).text.toString())
        assertEquals(listOf("晚风", "春天"), SearchHistoryUtils().historyList)
        waitFor { ring.searchList.isNotEmpty() && ring.searchList.all { it.title!!.contains("春天") } }
        tap(view<TextView>(R.id.cancel_search_text))
        openSearch()
        // History is now [晚风, 春天], displayed as 春天 then 晚风, so row 1 re-runs 晚风.
        row(history, 1).performClick()
        assertEquals("晚风", ring.searchContent)
        waitFor { ring.searchList.isNotEmpty() && ring.searchList.all { it.title!!.contains("晚风") } }
        view<View>(R.id.clear_history_layout).performClick()
        assertFalse(visible(R.id.history_layout))
        assertTrue(SearchHistoryUtils().historyList.isEmpty())
    }

    /**
     * After the second page of 铃声 has loaded, searching a singer's name must return only that
     * singer's rings, so a new query starts from its own first page.
     */
    @Test
    fun aNewSearchStartsAtItsFirstPage() {
        openSearch()
        search("铃声")
        waitFor { ring.searchList.size == 20 }
        val results = view<RecyclerView>(R.id.search_recycler)
        results.scrollToPosition(19)
        assertTrue(loadMore(view(R.id.search_refresh_layout)))
        waitFor { ring.searchList.size > 20 }
        waitFor { results.findViewHolderForAdapterPosition(19) != null }
        search("王一鸣")
        waitFor { ring.searchList.isNotEmpty() && ring.searchList.all { it.singer == "王一鸣" } }
    }

    @Test
    fun historyKeepsOneEntryPerWordNewestLast() {
        val history = SearchHistoryUtils()
        // Inserting a, b, a, c yields [b, a, c]. deleteHistoryList returns what remains, newest
        // first: [c, b].
        listOf("a", "b", "a", "c").forEach { history.insertHistory(it) }
        assertEquals(listOf("b", "a", "c"), history.historyList)
        assertEquals(listOf("c", "b"), history.deleteHistoryList("a"))
        history.clearHistory()
        assertTrue(history.historyList.isEmpty())
    }

    @Test
    fun setsRingtoneAfterDownloadAndGrant() {
        // Write settings start denied, so the flow downloads first and then asks for the system
        // screen.
        setCanWrite(false)
        row(ringRows(), 0).findViewById<ImageView>(R.id.ring_set).performClick()
        (ShadowDialog.getLatestDialog() as RingSetDialog).findViewById<TextView>(R.id.ring_set_ring).performClick()
        val path = DownloadUtils.getRingSavePath(ring.ringNewList[0].audiourl)
        assertTrue(path.startsWith(File(Environment.getExternalStorageDirectory(), "callshow").path))
        // By the time the write-settings request is made, the file under the external callshow
        // folder is already non-empty.
        waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null }
        assertTrue(File(path).length() > 0)
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, request.intent.action)
        // The grant is given before the result arrives with code 0, and the success tip still
        // appears, so the outcome follows the app-op state rather than the result code.
        setCanWrite(true)
        shadowOf(activity).receiveResult(request.intent, 0, null)
        val success = ShadowDialog.getLatestDialog() as TipDialog
        success.findViewById<TextView>(R.id.dialog_sure).performClick()
        assertEquals(path, SpUtils.getString("CallShowRing"))

        setCanWrite(false)
        // A known modification time that survives the second attempt shows the existing file is
        // reused, not downloaded again.
        File(path).setLastModified(1000)
        ring.toSettingCLorRing(ring.ringNewList[0])
        (ShadowDialog.getLatestDialog() as RingSetDialog).findViewById<TextView>(R.id.ring_set_ring).performClick()
        assertEquals(1000, File(path).lastModified())
        val again = shadowOf(activity).nextStartedActivityForResult
        // With the app-op still denied when the result returns, the refused-permission tip is
        // shown.
        shadowOf(activity).receiveResult(again.intent, 0, null)
        val refused = ShadowDialog.getLatestDialog() as TipDialog
        assertEquals(activity.getString(R.string.tip_permission_refused), refused.findViewById<TextView>(R.id.dialog_message).text)
    }

    @Test
    fun callShowAsksThenOpensItsPage() {
        // Hot ring 0 is id 20005, so after the confirmation the call-show page URL must end with
        // wno=20005.
        ring.toSettingCLorRing(ring.ringHotList[0])
        (ShadowDialog.getLatestDialog() as RingSetDialog).findViewById<TextView>(R.id.ring_set_call_show).performClick()
        (ShadowDialog.getLatestDialog() as QuitDialog).findViewById<TextView>(R.id.sjwbd).performClick()
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(WebActivity::class.java.name, page.component?.className)
        assertTrue(page.getStringExtra("url")!!.endsWith("wno=20005"))
    }

    @Test
    fun offlineShowsRetryWhichReloads() {
        setOnline(false)
        refresh(view(R.id.ring_refresh_layout))
        waitFor { visible(R.id.no_network_layout) }
        // Retrying while still offline only repeats the check-network toast.
        tap(view<TextView>(R.id.retry_text))
        assertEquals("请检查网络是否连接!", ShadowToast.getTextOfLatestToast())
        setOnline(true)
        // Emptying the list first means the 10 rows below can only come from the reload that retry
        // starts.
        ring.ringNewList.clear()
        tap(view<TextView>(R.id.retry_text))
        assertFalse(visible(R.id.no_network_layout))
        waitFor { ring.ringNewList.size == 10 }

        // Search uses the same retry layout: an offline search shows it, and an online retry
        // returns to the results.
        openSearch()
        setOnline(false)
        search("晚风")
        assertTrue(visible(R.id.no_network_layout))
        setOnline(true)
        tap(view<TextView>(R.id.retry_text))
        assertTrue(visible(R.id.search_result_layout))
        waitFor { ring.searchList.isNotEmpty() }
    }

    @Test
    fun aServerThatNeverAnswersShowsRetry() {
        // A loopback socket that never accepts still completes handshakes into its backlog of 50
        // but never replies, so requests hang until the client gives up. The ring_api_base_url
        // preference points the app at it.
        ServerSocket(0, 50, InetAddress.getLoopbackAddress()).use { silent ->
            SpUtils.set("ring_api_base_url", "http://127.0.0.1:${silent.localPort}/")
            refresh(view(R.id.ring_refresh_layout))
            waitFor(20) { visible(R.id.no_network_layout) }
        }
    }

    @Test
    fun leavingTheScreenMidRequestOrDownload() {
        // Exceptions reaching the test thread's uncaught handler are collected instead of ending
        // the run, and the list must be empty at the end.
        val crashes = mutableListOf<Throwable>()
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }
        // The 5 s accept timeout turns a request that never arrives into a failure instead of a
        // hang.
        ServerSocket(0, 50, InetAddress.getLoopbackAddress()).use { silent ->
            silent.soTimeout = 5000
            SpUtils.set("ring_api_base_url", "http://127.0.0.1:${silent.localPort}/")
            refresh(view(R.id.ring_refresh_layout))
            openSearch()
            search("晚风")
            shadowOf(Looper.getMainLooper()).idle()
            // Three connections from the requests started above must arrive, unanswered, before
            // teardown.
            val requests = List(3) { silent.accept() }
            val player = playerOf(ring)
            // ringNewList still holds setup's rows because the refresh never completes. Row 1's
            // download is expected to finish despite the teardown.
            val ringFile = File(DownloadUtils.getRingSavePath(ring.ringNewList[1].audiourl))
            ring.toSettingCLorRing(ring.ringNewList[1])
            (ShadowDialog.getLatestDialog() as RingSetDialog).findViewById<TextView>(R.id.ring_set_ring).performClick()
            controller.pause().stop().destroy()
            // readBytes returns only once the client closes its side, and the 5 s read timeout
            // fails any connection left open, so destroy must close every pending request.
            requests.forEach { it.use { request -> request.soTimeout = 5000; request.getInputStream().readBytes() } }
            waitFor { ringFile.exists() }
            shadowOf(Looper.getMainLooper()).idle()
            // Once the destroyed screen's work has run, the fragment's MediaPlayer must be in END,
            // i.e. released.
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)
        }
        Thread.currentThread().setUncaughtExceptionHandler(null)
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test
    fun entriesOpenTheirRingLists() {
        // Each entry view maps to the subid and name extras it must send. For the first two
        // entries, the layout and its text carry different names, and the third entry sends no
        // subid.
        val entries = listOf(
            R.id.first_entry_layout to ("310301" to "最新铃声"), R.id.first_entry_text to ("310301" to "最新"),
            R.id.second_entry_layout to ("315497" to "最热"), R.id.second_entry_text to ("315497" to "推荐歌曲"),
            R.id.third_entry_layout to (null to "分类"), R.id.fourth_entry_layout to ("317133" to "抖音热歌"),
            R.id.fifth_entry_layout to ("317137" to "网络流行")
        )
        entries.forEach { (id, extras) ->
            tap(view(id))
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(RingListActivity::class.java.name, intent.component?.className)
            assertEquals(extras, intent.getStringExtra("subid") to intent.getStringExtra("name"))
        }
    }
}
