/*
 * Shows a paged three-column grid of ringtones for one column id, or first fetches category tabs
 * and then lists the selected tab, with one shared MediaPlayer for previews and a flow to set a
 * track as the phone ringtone. initData starts loading through toGetData, which calls getData
 * (tabs first) or toRefreshGetData (list only) depending on the title extra. getDataList fills
 * columnList page by page using from as the page index. The row callbacks and onCompletion read
 * and flag items in that same list. Setting a ringtone runs dialog, full-screen ad, storage
 * permission, download, WRITE_SETTINGS check (possibly through onActivityResult), RingUtils, then
 * a success dialog.
 */
package com.app.module.ring

import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.permission.helper.checkPermisssion
import com.ads.loader.getAccountInfroCallshow
import com.permission.helper.permissionExternal
import com.ads.loader.loadFull
import com.ads.loader.loadInterstitial
import com.ads.loader.loadNative
import com.common.utils.SpUtils
import com.common.utils.StatusBarUtils
import com.common.utils.ThreadUtils
import com.common.utils.RingUtils
import com.common.utils.LogUtils
import com.common.utils.ClickUtils
import com.common.utils.isInternetAvailable
import com.download.task.DownloadListener
import com.download.task.DownloadUtils
import com.download.task.DownloadTask
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.app.ui.dialog.TipDialog
import com.app.ui.dialog.QuitDialog
import com.telderix.app.ring.bean.RingBean
import com.telderix.app.ring.bean.ColumnBean
import com.telderix.app.ring.adapter.RingListAdapter
import com.app.module.ring.adapter.ColumnSubAdapter
import com.app.ui.base.BaseActivity
import com.app.ui.web.WebHelper
import com.network.api.ApiClient
import com.telderix.app.ring.RingSetDialog
import com.zj.wallpaper.methacrine.R

import java.io.IOException
import java.util.UUID
import java.net.SocketTimeoutException

import javax.net.ssl.SSLHandshakeException

import kotlinx.android.synthetic.main.tswac_eicrfkx_kwtu.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Implements OnCompletionListener so that a finished preview clears the playing flag of its row;
 * onPause also calls onCompletion directly.
 */
class RingListActivity : BaseActivity(), MediaPlayer.OnCompletionListener {
    private var name: String? = "";
    private var mMideaPlayer: MediaPlayer? = null
    /**
     * True from prepareAsync until the prepared callback fires; pause() reads it to reset the
     * player instead of pausing it.
     */
    private var isPreparing = false
    /**
     * Shared with the adapter and the row callbacks: a first page replaces it, later pages are
     * appended to it, and the isPlaying flags on its items drive the row state.
     */
    var columnList = mutableListOf<RingBean.Data>()
    var ringListAdapter: RingListAdapter? = null
    /**
     * Page index sent as px; 0 is the first page, load-more increments it before requesting, and
     * refresh or a tab switch set it back to 0.
     */
    var from=0
    /**
     * Column id for the list request, read from the intent and replaced by the selected tab's id
     * in category mode; getDataList asserts it is non-null.
     */
    var subId: String?=null
    var columnMPSubAdapter: ColumnSubAdapter? =null
    var cloumnSub: List<ColumnBean.Data.Col>? =null
    /**
     * Index of the selected tab; tapping the tab at this index again is ignored.
     */
    var mSubPosition = 0
    /**
     * Row last passed to onPlay, -1 before any; with isPlaying it decides whether a tap pauses or
     * starts a track.
     */
    var mPosition=-1
    /**
     * Jobs of the two list requests, kept only so onDestroy can cancel them.
     */
    private var launch1: Job? = null
    private var launch2: Job? = null
    private val REQUEST_CODE_GENERAL_SET_RING = 10001

    /**
     * Track picked in toSettingCLorRing; the download, the ringtone call and the success dialog
     * all read its URL, title and singer from here.
     */
    private var mAudioBean: RingBean.Data? = null
    override fun setLayoutId(): Int {
        return R.layout.tswac_eicrfkx_kwtu
    }

    override fun initView(savedInstanceState: Bundle?) {
        SpUtils.set("isFirst2", true)
        StatusBarUtils.setPaddingSmart(this, vqvyv_zhasxn)
        StatusBarUtils.darkMode(this,true)
        var intent=intent;
        subId=intent.getStringExtra("subid");
        name=intent.getStringExtra("name");
        wtrqx.text=name;
        // The tab row is only shown and given an adapter when the title equals this category name;
        // toGetData applies the same test to decide whether tabs are fetched.
        if (name=="分类"){
            midpny.visibility=View.VISIBLE
            midpny.layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            columnMPSubAdapter =
                ColumnSubAdapter()
            midpny.adapter = columnMPSubAdapter
        }else{
            midpny.visibility=View.GONE
        }
        // One player for the whole screen; play() resets it for each new track.
        mMideaPlayer = MediaPlayer()

        ebwny.layoutManager =
            GridLayoutManager(this,3,GridLayoutManager.VERTICAL,false);
        ringListAdapter=
            RingListAdapter()
        ebwny.adapter = ringListAdapter
        vjlail_qhdw.setOnClickListener {
            finish()
        }
        // The retry handler passes isClick true, so being offline also shows a toast instead of
        // only swapping the views.
        ClickUtils.doubleClick(ojsan, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                toGetData(true)
            }
        })
        whmlvha?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            // Load-more advances the page before requesting, so getDataList appends the result
            // rather than replacing the list.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                this@RingListActivity.loadInterstitial {}
                from++;
                toRefreshGetData()
            }

            // Refresh returns to page 0 and stops the preview, since the list is about to be
            // replaced and mPosition may no longer match the row on screen.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                this@RingListActivity.loadInterstitial {}
                from=0;
                if (isPlaying()) {
                    pause()
                }
                toRefreshGetData()
            }

        })

    }

    /**
     * Online: shows the refresh layout, hides the offline view tmtyyrw and the download overlay
     * hbbpymb, then requests the current page. Offline: only swaps the views, with no toast.
     */
    fun toRefreshGetData() {
        if (isInternetAvailable()) {
            whmlvha?.setVisibility(View.VISIBLE)
            tmtyyrw.visibility=View.GONE
            hbbpymb.visibility=View.GONE
            getDataList()
        } else {
            whmlvha?.setVisibility(View.GONE)
            tmtyyrw.visibility=View.VISIBLE
            hbbpymb.visibility=View.GONE
        }
    }

    override fun initData() {
        loadNative(klojjsk);
        toGetData();
    }
    /**
     * Unlike toRefreshGetData, this routes category mode through getData so tabs load first, and
     * toasts when offline only for a user tap.
     */
    private fun toGetData(isClick: Boolean = false) {
        if (isInternetAvailable()) {
            whmlvha?.setVisibility(View.VISIBLE)
            tmtyyrw.visibility=View.GONE
            hbbpymb.visibility=View.GONE
            if (name=="分类") getData()
            else toRefreshGetData()
        } else {
            whmlvha?.setVisibility(View.GONE)
            tmtyyrw.visibility=View.VISIBLE
            hbbpymb.visibility=View.GONE
            if (isClick){
                Toast.makeText(this,"请检查网络是否连接!",Toast.LENGTH_SHORT).show()
            }
        }
    }
    /**
     * Fetches the tabs of a fixed column (first page, 20 entries), drops two named entries,
     * selects the first remaining tab, stores its id in subId and loads its list.
     */
    private fun getData() {
        getAccountInfroCallshow {
            launch1 = CoroutineScope(Dispatchers.Main).launch {
                try {
                    var params = HashMap<String, Any>()
                    params["a"] = it
                    params["id"] = "324821"
                    params["px"] = 0
                    params["ps"] = 20
                    // A fresh random UUID with its four dashes removed, so 32 hex characters,
                    // differing on every request.
                    params["tc"] = UUID.randomUUID().toString().replace("-", "")
                    val api=ApiClient(2).getService()
                    val data = api.getColumnSub(params)
                    // Columns with these two names are removed in two separate filter passes
                    // before anything is shown.
                    if (data.data?.cols != null) {
                        var list =data.data?.cols?.filter {
                            it.name!="轮播图"
                        }
                        cloumnSub=list
                        list =cloumnSub?.filter {
                            it.name!="抖音热歌"
                        }
                        cloumnSub=list
                        // The first remaining tab becomes selected and supplies the id for the
                        // first list request.
                        cloumnSub?.get(0)!!.isSelected=true;
                        mSubPosition=0
                        subId=cloumnSub?.get(0)!!.id
                        columnMPSubAdapter?.setNewInstance(cloumnSub as MutableList<ColumnBean.Data.Col>?)
                        getDataList()
                        // The tab listener is registered only after a successful tab fetch.
                        columnMPSubAdapter?.setOnItemClickListener { adapter, view, position ->
                            this@RingListActivity.loadInterstitial {}
                            if (mSubPosition==position) return@setOnItemClickListener

                            if (isPlaying()) {
                                pause()
                            }
                            mSubPosition=position
                            subId=cloumnSub?.get(mSubPosition)!!.id
                            // Exactly the tabs whose id equals the new subId are flagged, so the
                            // highlight follows the tapped tab.
                            cloumnSub!!.forEach {
                                it.isSelected = it.id == subId
                            }
                            // A tab switch starts again from page 0, so the new list replaces the
                            // old one.
                            from=0;
                            toRefreshGetData()
                            columnMPSubAdapter?.notifyDataSetChanged()
                        }
                    }
                } catch (e: Exception) {
                    // Only timeouts and SSL handshake errors switch to the offline view; other
                    // failures leave the screen unchanged.
                    if (e is SocketTimeoutException || e is SSLHandshakeException) {
                        whmlvha?.setVisibility(View.GONE)
                        tmtyyrw.visibility=View.VISIBLE
                        hbbpymb.visibility=View.GONE
                    }
                }

            }
        }
    }
    /**
     * Requests page from of 20 items for subId, ends the matching refresh or load-more indicator,
     * then stores the page in columnList and registers the row callbacks.
     */
    fun getDataList() {
        getAccountInfroCallshow {
            launch2 = CoroutineScope(Dispatchers.Main).launch {
                try {
                    var params = HashMap<String, Any>()
                    params["a"] = it
                    params["id"] = subId!!
                    params["px"] = from
                    params["ps"] = 20
                    params["tc"] = UUID.randomUUID().toString().replace("-", "")
                    val api=ApiClient(2).getService()
                    var data = api.getColumnList(params)
                    // A first-page request is ended as a refresh and any later page as a
                    // load-more, matching whichever gesture started it.
                    if (from==0){
                        whmlvha?.finishRefresh()
                    }else{
                        whmlvha?.finishLoadMore()
                    }
                    var dataList=data.data
                    if (dataList!=null){
                        // A page shorter than 20 is treated as the last one: 20 items keep
                        // load-more on, 13 items turn it off.
                        if (dataList.size<20){
                            whmlvha?.setEnableLoadMore(false)
                        }else{
                            whmlvha?.setEnableLoadMore(true)
                        }
                        // Page 0 replaces columnList with the returned list; a later page is
                        // appended, so after from=2 the list holds up to 60 items.
                        if (from==0){
                            columnList=data.data as MutableList<RingBean.Data>
                            ringListAdapter?.setNewInstance(columnList)
                        }else{
                            columnList.addAll(data.data as MutableList<RingBean.Data>)
                            ringListAdapter?.setList(columnList)
                        }

                        // The listener is set again after every page; its callbacks read the
                        // columnList field when tapped, so they see appended pages.
                        ringListAdapter?.setButtonListener(object : RingListAdapter.Linstener {
                            override fun onPlay(position: Int,bean: RingBean.Data) {
                                this@RingListActivity.loadInterstitial {}
                                // A tap on the row that is already playing pauses it and clears
                                // every flag; any other tap starts that row's audio and flags only
                                // the items with its id.
                                if (isPlaying()&&mPosition==position){
                                    pause()
                                    columnList.forEach {
                                        it.isPlaying = false
                                    }
                                    ringListAdapter?.notifyDataSetChanged()
                                }else{
                                    play(columnList.get(position).audiourl)
                                    columnList.forEach {
                                        it.isPlaying = it.id == columnList.get(position).id
                                    }
                                    ringListAdapter?.notifyDataSetChanged()
                                }
                                // Updated for both branches, so a second tap on the same row is
                                // recognised as a pause.
                                mPosition=position
                            }

                            override fun onSet(bean: RingBean.Data) {
                                toSettingCLorRing(bean)
                            }

                        });
                    }
                } catch (e: Exception) {
                    // Any failure ends the indicator and shows the offline view, whatever the
                    // exception type.
                    if (from==0){
                        whmlvha?.finishRefresh()
                    }else{
                        whmlvha?.finishLoadMore()
                    }
                    whmlvha?.setVisibility(View.GONE)
                    tmtyyrw.visibility=View.VISIBLE
                    hbbpymb.visibility=View.GONE
                }

            }
        }
    }

    /**
     * Remembers the chosen track for the later steps, then shows the dialog offering the two
     * setting options.
     */
    fun toSettingCLorRing(bean: RingBean.Data) {
        mAudioBean=bean
        var mSetDialog = RingSetDialog(this, bean)
        mSetDialog.setButtonListener(object : RingSetDialog.Linstener {
            // After the full-screen ad callback, a confirmation dialog is shown; confirming opens
            // a web page for this track through WebHelper with the tag szcl.
            override fun onSetCl() {
                loadFull(false){
                    var checkDialog = QuitDialog(this@RingListActivity)
                    checkDialog.setOnSelectButtonListener(object : QuitDialog.OnSelectQuitListener {
                        override fun sure() {
                            // The track id is appended as the wno query parameter.
                            var url:String="https://iring.diyring.cc/friend/YOUR_PARTNER_ID?wno="+bean.id
                            WebHelper.showWeb(this@RingListActivity,url,"szcl")
                        }
                    })
                    checkDialog.show()
                }
            }

            // After the ad callback, storage permission is requested with request code 1, and only
            // its granted callback starts the download.
            override fun onSetRing() {
                loadFull(false){
                    checkPermisssion(this@RingListActivity, 1, *permissionExternal) {
                        downloadVideo()
                    }
                }
            }
        })
        mSetDialog.show();
    }
    /**
     * Downloads the audio of mAudioBean; both the already-downloaded and the completed callbacks
     * end in toRing, and the overlay hbbpymb shows progress in between.
     */
    fun downloadVideo() {
        DownloadUtils.downloadAudioUrl(mAudioBean?.audiourl,object :  DownloadListener{
            // Unlike the other callbacks this one calls toRing without switching to the UI thread.
            override fun onAlreadyDownload() {
                LogUtils.d("download onAlreadyDownload")
                toRing()
            }

            override fun onPrepare(downloadTask: DownloadTask?) {
                LogUtils.d("download onPrepare")
            }

            override fun onStart(downloadTask: DownloadTask?) {
                LogUtils.d("download onStart")
                // The download callbacks switch to the UI thread before touching views; the
                // overlay is shown here and hidden on pause, cancel, completion and error.
                ThreadUtils.runOnUiThread {
                    hbbpymb.visibility=View.VISIBLE
                }
            }

            override fun onDownloading(downloadTask: DownloadTask?) {
                LogUtils.d("download onDownloading")
                ThreadUtils.runOnUiThread {
                    // The percentage is truncated to a whole number before display.
                    lbqhqy.setText("${downloadTask?.percent?.toInt()}%")
                }
            }

            override fun onPause(downloadTask: DownloadTask?) {
                LogUtils.d("download onPause")
                ThreadUtils.runOnUiThread {
                    hbbpymb.visibility=View.GONE
                }
            }

            override fun onCancel(downloadTask: DownloadTask?) {
                LogUtils.d("download onCancel")
                ThreadUtils.runOnUiThread {
                    hbbpymb.visibility=View.GONE
                }
            }

            override fun onCompleted(downloadTask: DownloadTask?) {
                LogUtils.d("download onCompleted")
                ThreadUtils.runOnUiThread {
                    hbbpymb.visibility=View.GONE
                    toRing()
                }
            }

            override fun onError(downloadTask: DownloadTask?, errorCode: Int) {
                LogUtils.d("download onError")
                ThreadUtils.runOnUiThread {
                    // The toast appears only when the device is offline; other errors just hide
                    // the overlay.
                    if (!isInternetAvailable()) {
                        Toast.makeText(this@RingListActivity,"网络连接异常！",Toast.LENGTH_LONG).show()
                    }
                    hbbpymb.visibility=View.GONE
                }

            }

        })
    }
    private fun toRing() {
        toRequestRing()
    }

    /**
     * On API 23 and above the app needs WRITE_SETTINGS: with it the ringtone is set at once,
     * otherwise the system screen for this package opens and onActivityResult continues.
     */
    private fun toRequestRing() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (Settings.System.canWrite(this)) {
                toSetRing()
            } else {
                var intent= Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.data= Uri.parse("package:"+packageName)
                startActivityForResult(intent, REQUEST_CODE_GENERAL_SET_RING)
            }
        }
    }

    /**
     * The result code is not consulted; the permission is read again, so returning from the
     * settings screen with it granted is enough to continue.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_GENERAL_SET_RING) {
            if (Settings.System.canWrite(this)) {
                toSetRing()
            } else {
                toShowPermissionFail()
            }
        }
    }
    /**
     * Sets the downloaded track as the default ringtone using its URL, title and singer; only the
     * success callback is handled.
     */
    private fun toSetRing(){
        RingUtils.setDefaultRing(this,mAudioBean?.audiourl,mAudioBean?.title
            ,mAudioBean?.singer,object : RingUtils.Listener {
                override fun onSuccess() {
                    toSetSuccessDialog()
                }

            })
    }

    /**
     * Confirming the dialog stores the local path of the same URL under the CallShowRing key.
     */
    private fun toSetSuccessDialog() {

        var setDialog= TipDialog(this)
        setDialog.setSureListener(object : TipDialog.Linstener {
            override fun onClick() {
                var rpath=DownloadUtils.getRingSavePath(mAudioBean?.audiourl);
                SpUtils.set("CallShowRing",rpath)

            }
        })
        setDialog.show();
    }
    /**
     * Shows the dialog in mode 1; its button adds no action of its own.
     */
    private fun toShowPermissionFail() {
        var setDialog= TipDialog(this, 1)
        setDialog.setSureListener(object : TipDialog.Linstener {
            override fun onClick() {
            }
        })
        setDialog.show();
    }
    /**
     * Stops playback before releasing, then nulls the player so later isPlaying and isPreparing
     * calls return false, and cancels both requests before the base class runs.
     */
    override fun onDestroy() {
        if (isPlaying()) {
            pause()
        }
        // The player is released whether or not it plays.
        mMideaPlayer?.release()
        mMideaPlayer = null
        launch1?.cancel()
        launch2?.cancel()
        super.onDestroy()
    }

    /**
     * Leaving the screen stops playback or buffering and calls onCompletion directly so the row no
     * longer shows as playing.
     */
    override fun onPause() {
        super.onPause()
        SpUtils.set("isFirst", true)
        if (isPlaying() || isPreparing()){
            pause()
            onCompletion(mMideaPlayer)
        }
    }
    fun pause() {
        // pause() is not a valid MediaPlayer call while prepareAsync is still running, so a track
        // that is still buffering is reset instead: the prepared callback then never starts it.
        if (isPreparing()) {
            mMideaPlayer?.reset()
            isPreparing = false
            return
        }
        // Pausing only applies while audio is playing; otherwise nothing changes.
        if (!isPlaying()) return
        mMideaPlayer?.pause()
    }
    /**
     * Resets the player before the new data source, starts async buffering, and lets
     * mPreparedListener start playback. Only IOException is caught and printed.
     */
    fun play(audioUrl:String?){
        try {
            mMideaPlayer?.reset();
            mMideaPlayer?.setDataSource(audioUrl);//设置需要播放的文件
            mMideaPlayer?.prepareAsync();//进行缓冲
            isPreparing=true;
            mMideaPlayer?.setOnPreparedListener(mPreparedListener)
            mMideaPlayer?.setOnCompletionListener(this)
        } catch (e:IOException) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前是否在播放
     */
    fun isPlaying (): Boolean {
        // False when the player is null, as it is after onDestroy.
        if (mMideaPlayer!= null && mMideaPlayer!!.isPlaying) {
            return true
        }
        return false
    }

    /**
     * Same test as the field, but also false once the player has been released and nulled.
     */
    private fun isPreparing(): Boolean {
        return mMideaPlayer!= null && isPreparing
    }
    /**
     * Runs when buffering finishes: clears the preparing flag and starts playback.
     */
    private val mPreparedListener = MediaPlayer.OnPreparedListener {
        isPreparing=false
        mMideaPlayer?.start()
    }

    override fun onCompletion(mp: MediaPlayer?) {
        // mPosition is the row last passed to onPlay. onPause only reaches this after a play has
        // started, so by then it holds a real row.
        // A refresh or another tab may since have loaded a shorter list.
        columnList.getOrNull(mPosition)?.isPlaying=false;
        // Redraws all rows so the cleared flag takes effect.
        ringListAdapter?.notifyDataSetChanged()
    }
}
