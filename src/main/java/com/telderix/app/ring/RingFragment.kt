/*
 * Runs a ringtone screen with a main list, a search panel with saved history, a hot-item strip and
 * an auto-scrolling banner. The panels share one set of containers, and each loader switches them
 * between list, search results and a no-network panel, depending on whether the device is online.
 * Audio previews go through a single MediaPlayer that is shared across the new, search and hot
 * lists; type and the per-list positions record which item's playing flag to clear. A picked item
 * can be downloaded and set as the default ringtone, which first needs the system write-settings
 * permission. The view must be set up by initView before initData loads anything, and
 * onDestroyView releases the player, cancels the request jobs and stops the banner timer.
 */
package com.telderix.app.ring

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.common.utils.click
import com.ads.loader.getAccountInfroCallshow
import com.ads.loader.loadInterstitial
import com.ads.loader.loadNative
import com.common.utils.ClickUtils
import com.common.utils.LogUtils
import com.common.utils.RingUtils
import com.common.utils.SpUtils
import com.common.utils.ThreadUtils
import com.common.utils.StatusBarUtils
import com.common.utils.isInternetAvailable
import com.download.task.DownloadListener
import com.download.task.DownloadTask
import com.download.task.DownloadUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.squareup.picasso.Picasso
import com.app.ui.dialog.TipDialog
import com.telderix.app.ring.bean.ColumnBean
import com.telderix.app.ring.bean.RingBean
import com.telderix.app.ring.adapter.RingListAdapter
import com.telderix.app.ring.adapter.SearchHistoryAdapter
import com.app.ui.base.BaseFragment
import com.umeng.analytics.MobclickAgent
import com.zj.wallpaper.methacrine.R
import java.io.IOException
import java.util.Collections
import java.net.SocketTimeoutException
import javax.net.ssl.SSLHandshakeException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Fragment that also acts as the completion listener of its own MediaPlayer, so a preview that
 * ends on its own clears its playing flag through onCompletion.
 */
class RingFragment : BaseFragment(), MediaPlayer.OnCompletionListener {
    /**
     * Page index for the main list. Pull-to-refresh sets it to 0 and load-more adds 1. When
     * offline, toRefreshGetData reads it to decide whether to end the refresh or the load-more
     * gesture.
     */
    var from = 0
    var subDYId: String? = null
    var subNewId: String? = null
    /**
     * toRefreshGetData reads this: when it is null or empty, the whole screen is reloaded through
     * toGetData; otherwise only the list loaders in getDataList run.
     */
    var subHotId: String? = null
    var subLXId: String? = null
    /**
     * Which list owns the sound in the player, as described on onCompletion. hotClick sets it to
     * 2, and toCancelSearch only touches playback when it is 1.
     */
    var type = 0
    /**
     * Self-reposting banner step built in initBanner. It is kept here so onDestroyView can remove
     * it from handler.
     */
    private var run: Runnable? = null
    private var handler = Handler()
    /**
     * Banner source read by BannerAdapter, which picks an entry by adapter position modulo this
     * list's size.
     */
    var bannerlist: List<ColumnBean.Data.Col>? = null
    var ringListAdapter: RingListAdapter? = null

    var searchHiUtils: SearchHistoryUtils? = null
    var searchFrom = 0
    /**
     * Items behind newSearchAdapter. Their isPlaying flags drive the play icon, so every code path
     * that stops or switches playback clears them.
     */
    var searchList: MutableList<RingBean.Data> = mutableListOf()
    var newSearchAdapter: RingListAdapter? = null
    var ringNewList: MutableList<RingBean.Data> = mutableListOf()
    /**
     * Items drawn by loadHotUi. Only the first three entries are shown.
     */
    var ringHotList: MutableList<RingBean.Data> = mutableListOf()

    /**
     * The only player for all previews. It is created in initView and released and set to null in
     * onDestroyView, after which isPlaying and isPreparing() both read false.
     */
    private var mMideaPlayer: MediaPlayer? = null

    /**
     * The positions start at -1 before anything has played. onCompletion reads the new and search
     * positions with getOrNull, so -1 or a stale index there does nothing.
     */
    var mSearchPosition: Int = -1
    var mNewPosition: Int = -1
    private var mHotPosition: Int = -1
    /**
     * Trimmed query of the current search. The text watcher sets it to "" when the box is emptied.
     */
    var searchContent: String? = null
    /**
     * Sets up the views once per view creation: adapters, entry clicks, refresh gestures, search
     * box and history. Setting isFirst2 here makes the next onResume load the native ad once.
     */
    override fun initView() {
        SpUtils.set("isFirst2", true)
        requireView().findViewById<RelativeLayout>(R.id.header_layout).apply {
            StatusBarUtils.setPaddingSmart(requireActivity(), this)
        }
        requireView().findViewById<RelativeLayout>(R.id.sub_header_layout).apply {
            StatusBarUtils.setPaddingSmart(requireActivity(), this)
        }
        // A new player for each view, paired with the release in onDestroyView.
        mMideaPlayer=MediaPlayer()
        requireView().findViewById<RecyclerView>(R.id.ring_recycler).apply {
            // Three-column grid; the search list below uses the same layout.
            layoutManager = GridLayoutManager(requireContext(), 3, GridLayoutManager.VERTICAL, false)

        }
        ringListAdapter = RingListAdapter()
        requireView().findViewById<RecyclerView>(R.id.ring_recycler).apply {
            adapter = ringListAdapter
        }


        requireView().findViewById<RecyclerView>(R.id.search_recycler).apply {
            layoutManager = GridLayoutManager(requireContext(), 3, GridLayoutManager.VERTICAL, false)

        }
        newSearchAdapter = RingListAdapter()
        requireView().findViewById<RecyclerView>(R.id.search_recycler).apply {
            adapter = newSearchAdapter
        }

        requireView().findViewById<LinearLayout>(R.id.first_entry_layout).apply {
            // Each entry's action is passed as the callback to loadInterstitial rather than run
            // directly.
            ClickUtils.doubleClick(this, object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    requireActivity().loadInterstitial { NewRingClickAction(this@RingFragment).invoke() }


                }
            })
        }


        requireView().findViewById<TextView>(R.id.first_entry_text).apply {
            ClickUtils.doubleClick(this, object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    requireActivity().loadInterstitial { NewSongsClickAction(this@RingFragment).invoke() }


                }
            })
        }
        requireView().findViewById<LinearLayout>(R.id.second_entry_layout).apply {
            ClickUtils.doubleClick(this, object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    requireActivity().loadInterstitial { HotSongsClickAction(this@RingFragment).invoke() }


                }
            })
        }
        requireView().findViewById<TextView>(R.id.second_entry_text).apply {
            ClickUtils.doubleClick(this, object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    requireActivity().loadInterstitial { RecommendSongsClickAction(this@RingFragment).invoke() }


                }
            })
        }

        requireView().findViewById<LinearLayout>(R.id.third_entry_layout).apply {
            ClickUtils.doubleClick(this, object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    requireActivity().loadInterstitial { CategoryClickAction(this@RingFragment).invoke() }


                }
            })
        }
        requireView().findViewById<LinearLayout>(R.id.fourth_entry_layout).apply {
            ClickUtils.doubleClick(this, object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    requireActivity().loadInterstitial { DouyinClickAction(this@RingFragment).invoke() }


                }
            })
        }
        requireView().findViewById<LinearLayout>(R.id.fifth_entry_layout).apply {
            ClickUtils.doubleClick(this, object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    requireActivity().loadInterstitial { NetworkPopularClickAction(this@RingFragment).invoke() }


                }
            })
        }

        // Retry chooses what to reload from status: "ring" reloads the whole main screen, and the
        // four search values rerun the current search. Any other value does nothing. isClick is
        // true, so a device that is still offline also gets a toast.
        requireView().findViewById<TextView>(R.id.retry_text).apply {
            ClickUtils.doubleClick(this, object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    when (status) {
                        "ring" -> {
                            toGetData(true)
                        }
                        "search", "flow", "history", "editText" -> {
                            toRefreshSearchData(true)
                        }
                    }
                }
            })
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.ring_refresh_layout)?.apply {
            this.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // The page load below starts right away; only a no-op is handed to
                    // loadInterstitial.
                    requireActivity().loadInterstitial { NoOpLoadMoreAction.invoke() }
                    from++
                    status = "ring"
                    toRefreshGetData()
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    requireActivity().loadInterstitial { NoOpRefreshAction.invoke() }
                    from = 0
                    status = "ring"
                    // A refresh replaces the list, so the preview stops first. Load-more keeps it
                    // playing.
                    if (isPlaying) {
                        pause()
                    }
                    toRefreshGetData()
                }

            })
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.search_refresh_layout)?.apply {
            this.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    requireActivity().loadInterstitial { NoOpLoadMoreAction2.invoke() }
                    // searchFrom is the search page index. It is reset to 0 on refresh, on each new
                    // search and when the search box is cleared.
                    searchFrom++
                    status = "search"
                    toRefreshSearchData()
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    requireActivity().loadInterstitial { NoOpRefreshAction2.invoke() }
                    searchFrom = 0
                    status = "search"
                    if (isPlaying) {
                        pause()
                    }
                    toRefreshSearchData()
                }

            })
        }

        requireView().findViewById<TextView>(R.id.extra_entry_text).apply {
            ClickUtils.doubleClick(this, object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    requireActivity().loadInterstitial { ShowNativeAdAction(this@RingFragment).invoke() }


                }
            })
        }
        // Logs the "qx" event, then goes back to the main list through toCancelSearch.
        requireView().findViewById<TextView>(R.id.cancel_search_text).apply {
            ClickUtils.doubleClick(this, object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    MobclickAgent.onEvent(requireActivity(), "qx")
                    status = "ring"
                    toCancelSearch()

                }
            })
        }
        searchHiUtils = SearchHistoryUtils()
        searchMPHistoryAdapter = SearchHistoryAdapter()
        // Removing one history word hides the whole history panel when the list comes back empty,
        // and otherwise shows the returned list.
        searchMPHistoryAdapter?.setDeleteListener(object : SearchHistoryAdapter.Linstener {
            override fun onClick(name: String) {
                val arrayList = searchHiUtils!!.deleteHistoryList(name)
                if (arrayList.size <= 0) {
                    requireView().findViewById<LinearLayout>(R.id.history_layout).visibility =
                        View.GONE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.history_layout).visibility =
                        View.VISIBLE
                    searchMPHistoryAdapter?.setNewInstance(arrayList)
                    searchMPHistoryAdapter?.notifyDataSetChanged()
                }
            }
        })
        // Any exception while building the history panel is swallowed. The panel stays in whatever
        // state it had reached, possibly without an adapter or click listener.
        try {
            requireView().findViewById<RecyclerView>(R.id.history_recycler).apply {
                layoutManager =
                    LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)

            }
            val arrayList = searchHiUtils!!.historyList
            if (arrayList.size <= 0) {
                requireView().findViewById<LinearLayout>(R.id.history_layout).visibility =
                    View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.history_layout).visibility =
                    View.VISIBLE
            }

            requireView().findViewById<RecyclerView>(R.id.history_recycler)
                .setAdapter(searchMPHistoryAdapter)
            // Shown newest first, the order the click handler below indexes.
            arrayList.reverse()
            searchMPHistoryAdapter?.setNewInstance(arrayList)
            searchMPHistoryAdapter?.setOnItemClickListener { adapter, view, position ->
                val historyList = searchHiUtils!!.historyList
                Collections.reverse(historyList)
                // searchHistoryWord puts the word back into the box and history, then runs the
                // search from page 0.
                searchHistoryWord(
                    historyList[position].toString()
                )
            }
        } catch (e: Exception) {
        }
        // Clearing the history reads the list again afterwards, so the panel hides only when it
        // really is empty.
        requireView().findViewById<LinearLayout>(R.id.clear_history_layout).apply {
            click {
                searchHiUtils!!.clearHistory()
                val arrayList = searchHiUtils!!.historyList
                if (arrayList.size <= 0) {
                    requireView().findViewById<LinearLayout>(R.id.history_layout).visibility =
                        View.GONE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.history_layout).visibility =
                        View.VISIBLE
                    searchMPHistoryAdapter?.setNewInstance(arrayList)
                    searchMPHistoryAdapter?.notifyDataSetChanged()
                }
            }
        }
        requireView().findViewById<EditText>(R.id.search_edit).apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence, start: Int,
                    count: Int, after: Int
                ) {
                }

                // Only the emptied state matters: deleting all text, including through
                // setText(""), resets the page index and query so the next search starts on page
                // 0. Other edits change nothing until the search key is pressed.
                override fun onTextChanged(
                    s: CharSequence, start: Int,
                    before: Int, count: Int
                ) {
                    val text = requireView().findViewById<EditText>(R.id.search_edit).text
                    if (text.length == 0) {
                        searchFrom = 0
                        searchContent = ""

                    }
                }

                override fun afterTextChanged(s: Editable) {}
            })
        }
        requireView().findViewById<EditText>(R.id.search_edit).apply {
            setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(
                    v: TextView?,
                    actionId: Int,
                    event: KeyEvent?
                ): Boolean {
                    // 3 is EditorInfo.IME_ACTION_SEARCH. The key is consumed (returns true) only
                    // when the box holds text. An empty box shows a toast and returns false.
                    if (actionId == 3) {
                        val text = requireView().findViewById<EditText>(R.id.search_edit).text
                        // Whitespace passes this check but not the one below. For example, "   "
                        // hides the keyboard and sets searchContent to "", yet records no history
                        // and runs no search, and the key still counts as handled.
                        if (text.length > 0) {
                            toHideSoft()
                            searchContent =
                                requireView().findViewById<EditText>(R.id.search_edit).text.toString()
                                    .trim()
                            // Moves the cursor to the end of the text.
                            requireView().findViewById<EditText>(R.id.search_edit)
                                .setSelection(requireView().findViewById<EditText>(R.id.search_edit).text.length)
                            if (!TextUtils.isEmpty(searchContent)) {
                                searchHiUtils!!.insertHistory(searchContent!!)
                                val arrayList =
                                    searchHiUtils!!.historyList
                                if (arrayList.size <= 0) {
                                    requireView().findViewById<LinearLayout>(R.id.history_layout).visibility =
                                        View.GONE
                                } else {
                                    requireView().findViewById<LinearLayout>(R.id.history_layout).visibility =
                                        View.VISIBLE

                                    // The history is shown newest first, matching how the item
                                    // click handler indexes it.
                                    arrayList.reverse()
                                    searchMPHistoryAdapter?.setNewInstance(arrayList)
                                    searchMPHistoryAdapter?.notifyDataSetChanged()
                                    requireView().findViewById<RecyclerView>(R.id.history_recycler)
                                        .setAdapter(searchMPHistoryAdapter)
                                }
                                // A new query always starts from page 0 and stops any preview
                                // before the results replace the list.
                                status = "editText"
                                searchFrom = 0
                                if (isPlaying) {
                                    pause()
                                }
                                toRefreshSearchData()
                            }
                            return true
                        } else {
                            Toast.makeText(requireContext(), "搜索内容不能为空！", Toast.LENGTH_SHORT).show()
                        }
                    }
                    return false
                }
            })
        }


    }


    /**
     * Leaves search mode: shows the main list when online, or the no-network panel when offline.
     * It then empties the box, hides the keyboard and, if a search result was playing, pauses it
     * and clears every search flag.
     */
    private fun toCancelSearch() {
        if (isInternetAvailable()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.ring_refresh_layout).visibility =
                View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.search_result_layout).visibility =
                View.GONE
            requireView().findViewById<NestedScrollView>(R.id.content_scroll_view).visibility =
                View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.search_refresh_layout)?.visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.no_network_layout).visibility =
                View.GONE
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.ring_refresh_layout).visibility =
                View.GONE
            requireView().findViewById<RelativeLayout>(R.id.search_result_layout).visibility =
                View.GONE
            requireView().findViewById<NestedScrollView>(R.id.content_scroll_view).visibility =
                View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.search_refresh_layout)?.visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.no_network_layout).visibility =
                View.VISIBLE
        }

        // setText("") fires the text watcher, which resets searchFrom and searchContent.
        requireView().findViewById<EditText>(R.id.search_edit).setText("")
        toHideSoft()
        if (type == 1 && isPlaying) {
            pause()
            for (data in searchList) {
                data.isPlaying = false
            }
            newSearchAdapter?.notifyDataSetChanged()
        }

    }

    /**
     * The first load goes through the same online check as a retry, but with no toast.
     */
    override fun initData() {
        toGetData()

    }

    private var launch1: Job? = null
    /**
     * Once the account id arrives, hands the id and this fragment to LoadColumnsCoroutine on the
     * main dispatcher. The job is kept in launch1 so onDestroyView can cancel it.
     */
    private fun getData() {
        getAccountInfroCallshow { id ->
            launch1 = CoroutineScope(context = Dispatchers.Main).launch {
                LoadColumnsCoroutine(id, this@RingFragment).load()

            }
        }

    }

    /**
     * Starts the banner at item 0 of an adapter whose count is Int.MAX_VALUE, and moves it forward
     * one page every 3000 ms.
     */
    fun initBanner() {
        requireView().findViewById<ViewPager>(R.id.banner_pager).apply {
            this.setAdapter(BannerAdapter())
        }
        requireView().findViewById<ViewPager>(R.id.banner_pager).apply {
            this.setCurrentItem(0)
        }

        // Advances the banner by one page every three seconds
        run = Runnable {
            requireView().findViewById<ViewPager>(R.id.banner_pager).apply {
                this.setCurrentItem(
                    requireView().findViewById<ViewPager>(R.id.banner_pager).getCurrentItem() + 1
                )
            }
            // The runnable posts itself again each time, so the banner keeps advancing until
            // onDestroyView removes it.
            run?.let { handler.postDelayed(it, 3000) }

        }
        handler.postDelayed(run!!, 3000)

    }

    private var launch2: Job? = null
    /**
     * Starts two main-dispatcher jobs for the same account id, LoadRingListCoroutine and
     * RingListFetcher. They are kept in launch2 and launch5 for cancellation.
     */
    fun getDataList() {

        getAccountInfroCallshow { id ->
            launch2 = CoroutineScope(context = Dispatchers.Main).launch {
                LoadRingListCoroutine(id, this@RingFragment).load()

            }
            launch5 = CoroutineScope(context = Dispatchers.Main).launch {
                RingListFetcher(this@RingFragment, id).fetch()

            }

        }

    }

    /**
     * Item chosen in toSettingCLorRing. downloadVideo, toSetRing and the success dialog all read
     * it later, so picking another item replaces what they act on.
     */
    private var mAudioBean: RingBean.Data? = null
    /**
     * Tapping the hot item that is already playing stops it; tapping any other hot item plays that
     * one. Example: item 1 plays, so type is 2 and mHotPosition is 1; tapping 1 again pauses and
     * clears all hot flags. Tapping 2 instead plays item 2's audio, flags it, and clears the flags
     * of the search and new lists.
     */
    fun hotClick(posi: Int) {
        requireActivity().loadInterstitial { HotClickCallback.invoke() }



        if (isPlaying && type == 2 && mHotPosition == posi) {
            pause()
            for (data in ringHotList) {
                data.isPlaying = false
            }
            loadHotUi()


        } else {
            type = 2
            // play resets the player, which also ends whatever sound was playing from another
            // list.
            play(ringHotList.get(posi).audiourl)
            for (data in ringHotList) {

                // Matched by id, so every hot entry sharing the tapped item's id shows as playing.
                data.isPlaying = data.id == ringHotList.get(posi).id

            }
           loadHotUi()



            for (data in searchList) {
                data.isPlaying = false
            }
            newSearchAdapter?.notifyDataSetChanged()
            for (data in ringNewList) {
                data.isPlaying = false
            }
            ringListAdapter?.notifyDataSetChanged()
        }
        // The position is stored in both branches, so a stop followed by another tap on the same
        // item plays it again.
        mHotPosition = posi

    }

    /**
     * Indexes entries 0, 1 and 2 directly, so ringHotList must hold at least three items. Each
     * cover is drawn with RoundedTransformation(12), and each icon shows playing or idle from the
     * item's isPlaying flag.
     */
    fun loadHotUi() {
        Picasso.get().load(ringHotList.get(0).imgurl).transform(RoundedTransformation(12)).into(requireView().findViewById<ImageView>(R.id.first_hot_cover))
        requireView().findViewById<ImageView>(R.id.first_hot_play)
            .setImageResource(if (ringHotList[0].isPlaying) R.mipmap.ic_ring_playing else R.mipmap.ic_ring_idle)
        Picasso.get().load(ringHotList.get(1).imgurl).transform(RoundedTransformation(12)).into(requireView().findViewById<ImageView>(R.id.second_hot_cover))
        requireView().findViewById<ImageView>(R.id.second_hot_play)
            .setImageResource(if (ringHotList[1].isPlaying) R.mipmap.ic_ring_playing else R.mipmap.ic_ring_idle)

        Picasso.get().load(ringHotList.get(2).imgurl).transform(RoundedTransformation(12)).into(requireView().findViewById<ImageView>(R.id.third_hot_cover))
        requireView().findViewById<ImageView>(R.id.third_hot_play)
            .setImageResource(if (ringHotList[2].isPlaying) R.mipmap.ic_ring_playing else R.mipmap.ic_ring_idle)
    }


    /**
     * The set-ring dialog opens only inside the loadInterstitial callback, where mAudioBean is
     * also set. Choosing ring starts downloadVideo; the other button hands the bean to
     * ShowQuitDialogAction.
     */
    fun toSettingCLorRing(bean: RingBean.Data) {
        requireActivity().loadInterstitial {
            mAudioBean = bean
            RingSetDialog(requireActivity(), bean).apply {
                setButtonListener(object : RingSetDialog.Linstener {
                    override fun onSetRing() {
                        downloadVideo()
                    }

                    override fun onSetCl() {
                        ShowQuitDialogAction(this@RingFragment, bean).invoke()
                    }

                })
            }.show()
        }

    }
    /**
     * Matches the write-settings screen's result in onActivityResult.
     */
    private val REQUEST_CODE_GENERAL_SET_RING = 10000
    /**
     * Downloads mAudioBean's audio URL and, once a local copy exists, moves on to the permission
     * check in toRing.
     */
    fun downloadVideo() {


        // Download callbacks that touch views go through ThreadUtils.runOnUiThread.
        // onAlreadyDownload is the exception: it calls toRing directly.
        // The others do nothing once the view is gone (the screen was left mid-download).
        DownloadUtils.downloadAudioUrl(
            mAudioBean?.audiourl,
            object : DownloadListener {
                override fun onAlreadyDownload() {
                    LogUtils.d("download onAlreadyDownload")
                    toRing()
                }

                override fun onPrepare(downloadTask: DownloadTask?) {
                    LogUtils.d("download onPrepare")
                }

                override fun onStart(downloadTask: DownloadTask?) {
                    LogUtils.d("download onStart")
                    ThreadUtils.runOnUiThread {
                        if (view == null) return@runOnUiThread
                        requireView().findViewById<LinearLayout>(R.id.download_progress_layout).visibility =
                            View.VISIBLE

                    }
                }

                override fun onDownloading(downloadTask: DownloadTask?) {
                    LogUtils.d("download onDownloading")
                    ThreadUtils.runOnUiThread {
                        if (view == null) return@runOnUiThread
                        // Shows the whole-number percent; for example, 42.7 shows as "42%". A null
                        // task gives the text "null%".
                        requireView().findViewById<TextView>(R.id.download_percent_text).text =
                            "${downloadTask?.percent?.toInt()}%"

                    }


                }

                override fun onPause(downloadTask: DownloadTask?) {
                    LogUtils.d("download onPause")
                    ThreadUtils.runOnUiThread {
                        requireView().findViewById<LinearLayout>(R.id.download_progress_layout).visibility =
                            View.GONE

                    }
                }

                override fun onCancel(downloadTask: DownloadTask?) {
                    LogUtils.d("download onCancel")
                    ThreadUtils.runOnUiThread {
                        requireView().findViewById<LinearLayout>(R.id.download_progress_layout).visibility =
                            View.GONE

                    }
                }

                override fun onCompleted(downloadTask: DownloadTask?) {
                    LogUtils.d("download onCompleted")
                    ThreadUtils.runOnUiThread {
                        if (view == null) return@runOnUiThread
                        requireView().findViewById<LinearLayout>(R.id.download_progress_layout).visibility =
                            View.GONE
                        toRing()
                    }
                }

                override fun onError(downloadTask: DownloadTask?, errorCode: Int) {
                    LogUtils.d("download onError")
                    ThreadUtils.runOnUiThread {
                        if (view == null) return@runOnUiThread
                        // A toast appears only when the device is offline. The progress panel
                        // hides for every error.
                        val isNetWork = isInternetAvailable()
                        if (!isNetWork) {
                            Toast.makeText(requireContext(), "网络连接异常！", Toast.LENGTH_LONG).show()
                        }
                        requireView().findViewById<LinearLayout>(R.id.download_progress_layout).visibility =
                            View.GONE

                    }
                }
            }
        )
    }

    private fun toRing() {
        toRequestRing()
    }

    /**
     * On API 23 and later, sets the ring at once if this app may already write system settings.
     * Otherwise it opens the system write-settings screen for this package and continues in
     * onActivityResult. Below API 23 neither branch runs.
     */
    private fun toRequestRing() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val canWrite = Settings.System.canWrite(requireActivity())
            if (canWrite) {
                toSetRing()
            } else {
                val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                intent.data = Uri.parse("package:" + requireActivity().packageName)
                startActivityForResult(intent, REQUEST_CODE_GENERAL_SET_RING)
            }
        }
    }

    /**
     * Decides only by reading canWrite again; resultCode is not consulted.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_GENERAL_SET_RING) {
            val canWrite = Settings.System.canWrite(requireActivity())
            if (canWrite) {
                toSetRing()
            } else {
                toShowPermissionFail()
            }
        }
    }

    /**
     * Passes the chosen item's URL, title and singer to RingUtils. Only the success callback is
     * handled here.
     */
    private fun toSetRing() {
        RingUtils.setDefaultRing(
            requireActivity(), mAudioBean?.audiourl, mAudioBean?.title, mAudioBean?.singer,

            object : RingUtils.Listener {
                override fun onSuccess() {
                    toSetSuccessDialog()
                }
            }
        )
    }

    /**
     * Confirming the success dialog stores the ringtone's local save path, derived from its URL,
     * under the "CallShowRing" key.
     */
    private fun toSetSuccessDialog() {
        TipDialog(requireActivity())
            .apply {
                setSureListener(object : TipDialog.Linstener {
                    override fun onClick() {
                        SpUtils.set(
                            "CallShowRing",
                            DownloadUtils.getRingSavePath(mAudioBean?.audiourl)
                        )
                    }
                })
            }
            .show()
    }

    /**
     * Variant 1 of TipDialog, with a ToShowPermissionFail listener on its confirm button.
     */
    private fun toShowPermissionFail() {
        TipDialog(requireActivity(), 1)
            .apply { setSureListener(ToShowPermissionFail()) }
            .show()
    }

    /**
     * Only socket timeouts and SSL handshake failures switch the screen to the no-network panel.
     * Any other exception leaves the views as they are.
     */
    fun toException(e: Exception) {
        if (e is SocketTimeoutException || e is SSLHandshakeException) {
            requireView().findViewById<SmartRefreshLayout>(R.id.ring_refresh_layout).visibility =
                View.GONE
            requireView().findViewById<RelativeLayout>(R.id.search_result_layout).visibility =
                View.GONE
            requireView().findViewById<NestedScrollView>(R.id.content_scroll_view).visibility =
                View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.search_refresh_layout)?.visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.no_network_layout).visibility =
                View.VISIBLE
        }
    }

    private var launch3: Job? = null
    private var launch4: Job? = null
    private var launch5: Job? = null
    /**
     * Runs RmSearchListFetcher for the account id on the main dispatcher, keeping the job in
     * launch4.
     */
    private fun getRmSearchList() {
        getAccountInfroCallshow { id ->
            launch4 = CoroutineScope(context = Dispatchers.Main).launch {

                RmSearchListFetcher(this@RingFragment, id).fetch()

            }

        }

    }

    /**
     * Full reload of the main screen. Online, it shows the list and starts both getData and
     * getRmSearchList. Offline, it shows only the no-network panel and toasts only when called
     * from a click.
     */
    private fun toGetData(isClick: Boolean = false) {
        if (isInternetAvailable()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.ring_refresh_layout).visibility =
                View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.search_result_layout).visibility =
                View.GONE
            requireView().findViewById<NestedScrollView>(R.id.content_scroll_view).visibility =
                View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.search_refresh_layout)?.visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.no_network_layout).visibility =
                View.GONE
            getData()
            getRmSearchList()
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.ring_refresh_layout).visibility =
                View.GONE
            requireView().findViewById<RelativeLayout>(R.id.search_result_layout).visibility =
                View.GONE
            requireView().findViewById<NestedScrollView>(R.id.content_scroll_view).visibility =
                View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.search_refresh_layout)?.visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.no_network_layout).visibility =
                View.VISIBLE
            if (isClick) {
                Toast.makeText(requireContext(), "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Online, opens the search panel with its list showing and its empty text hidden before
     * getSearchList fills it. Offline, it shows the no-network panel instead.
     */
    fun toRefreshSearchData(isClick: Boolean = false) {
        if (isInternetAvailable()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.ring_refresh_layout).visibility =
                View.GONE
            requireView().findViewById<RelativeLayout>(R.id.search_result_layout).visibility =
                View.VISIBLE
            requireView().findViewById<NestedScrollView>(R.id.content_scroll_view).visibility =
                View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.search_refresh_layout)?.visibility =
                View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.search_recycler).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.search_empty_text).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.no_network_layout).visibility =
                View.GONE
            getSearchList()
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.ring_refresh_layout).visibility =
                View.GONE
            requireView().findViewById<RelativeLayout>(R.id.search_result_layout).visibility =
                View.GONE
            requireView().findViewById<NestedScrollView>(R.id.content_scroll_view).visibility =
                View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.search_refresh_layout)?.visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.no_network_layout).visibility =
                View.VISIBLE
            if (isClick) {
                Toast.makeText(requireContext(), "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Hides the keyboard using the window token of the activity's decor view, whichever view has
     * focus.
     */
    fun toHideSoft() {
        val view = requireActivity().getWindow().peekDecorView()
        val inputmanger = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE)
                as InputMethodManager
        inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0)
    }

    /**
     * Handles both gestures on the main list. Online, a null or empty subHotId reloads everything;
     * otherwise only the list loaders run. Offline, it ends the gesture that started it: from 0
     * ends the refresh, and from 2 ends the load-more.
     */
    private fun toRefreshGetData(isClick: Boolean = false) {
        val isOnline = isInternetAvailable()
        if (isOnline) {
            requireView().findViewById<SmartRefreshLayout>(R.id.ring_refresh_layout).visibility =
                View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.search_result_layout).visibility =
                View.GONE
            requireView().findViewById<NestedScrollView>(R.id.content_scroll_view).visibility =
                View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.search_refresh_layout)?.visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.no_network_layout).visibility =
                View.GONE
            if (subHotId.isNullOrEmpty()) {
                toGetData()
            } else {
                getDataList()
            }
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.ring_refresh_layout).visibility =
                View.GONE
            requireView().findViewById<RelativeLayout>(R.id.search_result_layout).visibility =
                View.GONE
            requireView().findViewById<NestedScrollView>(R.id.content_scroll_view).visibility =
                View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.search_refresh_layout)?.visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.no_network_layout).visibility =
                View.VISIBLE
            if (from == 0) {
                requireView().findViewById<SmartRefreshLayout>(R.id.ring_refresh_layout)?.finishRefresh()
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.ring_refresh_layout)?.finishLoadMore()

            }
            if (isClick) {
                Toast.makeText(requireContext(), "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Runs loadSearchList with the account id on the main dispatcher, keeping the job in launch3.
     */
    private fun getSearchList() {

        getAccountInfroCallshow { id ->
            launch3 = CoroutineScope(context = Dispatchers.Main).launch {
                loadSearchList(id)

            }

        }

    }

    var searchMPHistoryAdapter: SearchHistoryAdapter? = null

    /**
     * Replays a history word as a new search from page 0: it fills the box, moves the word up in
     * history, redraws the list newest first and stops any preview.
     */
    private fun searchHistoryWord(name: String) {
        // The text is not empty, so the text watcher leaves searchFrom and searchContent alone;
        // both are set just below.
        requireView().findViewById<EditText>(R.id.search_edit).setText(
            Editable.Factory.getInstance().newEditable(name)
        )
        searchContent = name
        searchHiUtils!!.insertHistory(name)
        val arrayList = searchHiUtils!!.historyList
        arrayList.reverse()
        searchMPHistoryAdapter?.setNewInstance(arrayList)
        searchMPHistoryAdapter?.notifyDataSetChanged()
        status = "history"
        searchFrom = 0
        if (isPlaying) {
            pause()
        }
        toRefreshSearchData()
    }


    /**
     * Pausing does not fire the completion callback, so onCompletion is called by hand to clear
     * the owner item's flag. Hiding also leaves search mode.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            if (isPlaying || isPreparing()) {
                pause()
                onCompletion(mMideaPlayer)
            }
            toCancelSearch()
        }
    }

    /**
     * Same stop as in onHiddenChanged, but the search panel stays as it is.
     */
    override fun onPause() {
        super.onPause()
        if (isPlaying || isPreparing()) {
            pause()
            onCompletion(mMideaPlayer)


        }
    }

    /**
     * Stops playback first, then releases the player and cancels the five request jobs. This keeps
     * finished requests from reaching views that are gone.
     */
    override fun onDestroyView() {
        if (isPlaying) {
            pause()
        }
        // The player goes with the view (initView makes a new one), and so do the requests still
        // running for it.
        mMideaPlayer?.release()
        mMideaPlayer = null
        launch1?.cancel()
        launch2?.cancel()
        launch3?.cancel()
        launch4?.cancel()
        launch5?.cancel()
        run?.let { handler.removeCallbacks(it) }
        // Also drops any other message still queued on this handler, not only the banner step.
        handler.removeCallbacksAndMessages(null)

        super.onDestroyView()
    }

    /**
     * The retry button distinguishes "ring", "search", "flow", "history" and "editText"; the other
     * handlers set it before loading.
     */
    var status="ring"

    fun pause() {
        // MediaPlayer.pause() is not valid while prepareAsync is still running, so a ring that is
        // still buffering is reset instead: its prepared listener then never starts it.
        if (isPreparing()) {
            mMideaPlayer?.reset()
            isPreparing = false
            return
        }
        // Does nothing when nothing is playing, so it is safe to call after a sound has finished.
        if (!isPlaying) {
            return
        }
        mMideaPlayer?.pause()
    }


    /**
     * Resets the player and loads the URL asynchronously; mPreparedListener starts the sound once
     * it is ready. Only IOException is caught, which leaves isPreparing unchanged.
     */
    fun play(audioUrl: String?) {
        try {
            mMideaPlayer?.reset()
            mMideaPlayer?.setDataSource(audioUrl)
            mMideaPlayer?.prepareAsync()
            // Set so that pause, onPause and onHiddenChanged can stop a sound that is still
            // buffering.
            isPreparing = true
            mMideaPlayer?.setOnPreparedListener(mPreparedListener)
            mMideaPlayer?.setOnCompletionListener(this)


        } catch (e: IOException) {
            e.printStackTrace()


        }
    }






    /**
     * Clears the preparing flag before starting, so isPlaying takes over from then on.
     */
    private val mPreparedListener: MediaPlayer.OnPreparedListener =
        MediaPlayer.OnPreparedListener {
            isPreparing = false
            mMideaPlayer?.start()

        }


    /**
     * Reads the player's own state, so it is false when no player exists or a sound is still
     * preparing.
     */
    val isPlaying: Boolean
        get() = mMideaPlayer?.isPlaying ?: false
    /**
     * Backing flag for isPreparing(), set by play and cleared by the prepared listener or by
     * pause.
     */
    private var isPreparing = false

    /**
     * Whether current audio is at Preparing state.
     *
     * @return true or false
     */
    private fun isPreparing(): Boolean {
        return mMideaPlayer != null && isPreparing
    }

    /**
     * type records which list owns the current sound: 0 for ringNewList, 1 for searchList, 2 for
     * ringHotList. Only that list's item at its stored position loses its playing flag and gets
     * redrawn.
     * A list reloaded since may be shorter and no longer hold that position.
     */
    override fun onCompletion(mp: MediaPlayer?) {
        when (type) {
            0 -> {
                ringNewList.getOrNull(mNewPosition)?.isPlaying = false

                ringListAdapter?.notifyDataSetChanged()

            }
            1 -> {
                searchList.getOrNull(mSearchPosition)?.isPlaying = false
                newSearchAdapter?.notifyDataSetChanged()

            }
            2 -> {
                // Read with a direct index, unlike the two cases above, so mHotPosition must be a
                // valid ringHotList index when type is 2.
                ringHotList[mHotPosition].isPlaying = false
                loadHotUi()
            }
            else -> {


            }
        }
    }



    /**
     * Loads the native ad only when isFirst2 is true, and clears it at once. That gives one load
     * per view, because initView sets it to true again.
     */
    override fun onResume() {
        super.onResume()
        if(SpUtils.getBoolean("isFirst2")){
            SpUtils.set("isFirst2", false)
            requireActivity().loadNative(requireView().findViewById<FrameLayout>(R.id.native_ad_container))
        }
    }

    override fun setLayoutResId(): Int {
        return R.layout.fragment_ring
    }

    /**
     * Banner pages that repeat the banner list without end. Example: with 4 entries, position 9
     * shows entry 9 % 4 = 1.
     */
    inner class BannerAdapter : PagerAdapter() {
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }


        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val imageView = ImageView(requireActivity())
            if (bannerlist != null) {
                val simg =
                    bannerlist!!.get(position % (bannerlist!!.size)).simg
                // An entry without an image still returns an ImageView, but it is not added to the
                // container.
                if (simg.isNullOrEmpty()) {

                } else {
                    Picasso.get().load(simg).transform(RoundedTransformation(12)).into(imageView);
                    imageView.scaleType = ImageView.ScaleType.FIT_XY

                    // Added only after Picasso has been told to load into it; the image may arrive
                    // later.
                    container.addView(imageView)
                }

            }

            return imageView
        }



        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // Removes the page view that instantiateItem returned.
            container.removeView(obj as View)
        }

        override fun getCount(): Int {
            // A practically endless count lets the timer keep moving forward, with pages wrapping
            // through the modulo in instantiateItem.
            return Int.MAX_VALUE
        }
    }

}
