/*
 * Shows one wallpaper's image and lets the user download it or set it as the device wallpaper.
 * actionStart puts the bean in the companion field and in the Intent, and initView reads it back
 * from the Intent. initView then wires two double-click handlers: one goes through a network check
 * and checkPermisssion to download, the other goes through loadFull to setWallpapers. While either
 * job runs, krtlgx is disabled, and that flag gates both handlers and the Back key. The wallpaper
 * is set on a worker thread that reports back through EventBus to onEvent, so registration in
 * initView is paired with unregistration in onDestroy.
 */
package com.prisanex.app.ui

import android.app.WallpaperManager
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Toast

import com.permission.helper.checkPermisssion
import com.ads.loader.loadFull
import com.permission.helper.permissionExternal
import com.event.message.MessageEvent
import com.common.utils.ClickUtils
import com.common.utils.ImageUtils
import com.common.utils.LogUtils
import com.common.utils.SpUtils
import com.common.utils.ToastUtils
import com.common.utils.StatusBarUtils
import com.common.utils.isInternetAvailable
import com.download.task.DownloadListener
import com.download.task.DownloadTask
import com.download.task.PhotoUtils
import com.squareup.picasso.Picasso
import com.app.ui.wallpaper.bean.WallpaperBean
import com.app.ui.base.BaseActivity
import com.zj.wallpaper.methacrine.R

import kotlinx.android.synthetic.main.dblqo_xpldjtt.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

 class WallpaperDetailActivity : BaseActivity() {
     override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
         super.onActivityResult(requestCode, resultCode, data)
     }

     // Back is swallowed while the close button is disabled (work in progress)
     override fun dispatchKeyEvent(event: KeyEvent): Boolean {
         if (event.keyCode == KeyEvent.KEYCODE_BACK) {
             if (!krtlgx.isEnabled) {
                 // Returning true consumes the key, so super never sees it and the screen stays
                 // open while a job runs.
                 return true
             }
         }
         return super.dispatchKeyEvent(event)
     }

     override fun onPause() {
         super.onPause()
         // Sets the "isFirst" flag each time the screen pauses; nothing in this class reads it.
         SpUtils.set("isFirst", true)
     }

     override fun setLayoutId(): Int {
         return R.layout.dblqo_xpldjtt
     }

     override fun initData() {
     }
     override fun initView(savedInstanceState: Bundle?) {
         // The Intent's copy outlives the process; the field is empty when the screen is restored.
         wallPaperBean = intent.getSerializableExtra("wallPaperBean") as WallpaperBean?
         kotlin.run { StatusBarUtils.setPaddingSmart(this@WallpaperDetailActivity, uhcaiu) }
         EventBus.getDefault().register(this)
         // Sets the "is_wall" flag each time the view is built; nothing in this class reads it.
         SpUtils.set("is_wall",true)
         kotlin.run {
             // Besides closing the screen, krtlgx's enabled state serves as the busy flag that
             // every handler and dispatchKeyEvent check.
             krtlgx.setOnClickListener {
                 finish()
             }
         }
         wallPaperBean?.let {
             // With a null url no image is loaded; fit() sizes the image to the view's own bounds.
             if (it.url != null) {
                 Picasso.get().load(it.url).fit().into(saenm_apske)
             }
         }
         kotlin.run {
             // The download path: ignored while krtlgx is disabled, otherwise it starts the
             // network and permission checks.
             ClickUtils.doubleClick(qousqd_hcdebjo, object : ClickUtils.OnEvent {
                 override fun onEventClick() {
                     if (!krtlgx.isEnabled) {
                         return
                     }
                     checkAndRequestPermission()
                 }
             })
         }
         kotlin.run {
             ClickUtils.doubleClick(xyqkyup, object : ClickUtils.OnEvent {
                 override fun onEventClick() {
                     if (!krtlgx.isEnabled) {
                         return
                     }
                     // setWallpapers runs only from inside loadFull's callback block.
                     loadFull(false) {
                         setWallpapers()
                     }
                 }
             })
         }
         // Hides or shows the download button to match whether the file is already on disk.
         refreshUI()
     }

     override fun onDestroy() {
         super.onDestroy()
         EventBus.getDefault().unregister(this)
     }

     fun setWallpapers() {
         // A wallpaper can only be set from a saved file; without one, the else branch only shows
         // a toast.
         if (PhotoUtils.checkPhotoDownload(wallPaperBean!!.url)) {
             checkPermisssion(this, 1, *permissionExternal) {
                 val wallpaperManager = WallpaperManager.getInstance(this)
                 // Disabling before the thread starts blocks Back and both buttons until onEvent
                 // enables them again.
                 krtlgx.isEnabled = false
                 yutm.visibility = (View.VISIBLE)
                 // Decoding and setBitmap run off the main thread, which is why the result comes
                 // back as an EventBus post rather than a direct view update.
                 object : Thread() {
                     override fun run() {
                         try {
                             // Any exception thrown here lands in the catch and posts "to_error"
                             // instead of "to_finish".
                             wallpaperManager.setBitmap(BitmapFactory.decodeFile(PhotoUtils.getPhotoSavePath(wallPaperBean!!.url)))
                             EventBus.getDefault().post(MessageEvent.getInstance("to_finish"))
                         } catch (e: Exception) {
                             EventBus.getDefault().post(MessageEvent.getInstance("to_error"))
                         }
                     }
                 }.start()
             }
         } else {
             ToastUtils.showLong("请下载后再来设置哦")
         }
     }

     /**
      * MAIN thread mode delivers the worker thread's posts on the UI thread. Both known messages
      * re-enable krtlgx and hide yutm, only success closes the screen, and any other message is
      * ignored.
      */
     @Subscribe(threadMode = ThreadMode.MAIN)
     fun onEvent(event: MessageEvent) {
         if (event.message == "to_finish") {
             krtlgx.isEnabled = true
             yutm.visibility = View.GONE
             ToastUtils.showLong("设置成功")
             finish()
         } else if (event.message == "to_error") {
             krtlgx.isEnabled = true
             yutm.visibility = View.GONE
             ToastUtils.showLong("设置失败")
         }
     }

     private fun refreshUI() {
         // A saved file hides the download button (GONE); a missing one shows it (VISIBLE).
         if (PhotoUtils.checkPhotoDownload(wallPaperBean!!.url)) {
             qousqd_hcdebjo.visibility = View.GONE
         } else {
             qousqd_hcdebjo.visibility = View.VISIBLE
         }
     }

     private fun checkAndRequestPermission() {
         // Checking the network first means an offline user gets a toast and no permission
         // request.
         if (!isInternetAvailable()) {
             Toast.makeText(this@WallpaperDetailActivity, "网络连接异常！", Toast.LENGTH_LONG).show()
             return
         }
         checkPermisssion(this@WallpaperDetailActivity,1,*permissionExternal) {
             loadFull(false) {
                 download()
             }
         }
     }

     fun download() {
         // An already saved file shows a toast and returns, so the same url is not fetched twice.
         if (PhotoUtils.checkPhotoDownload(wallPaperBean!!.url)) {
             ToastUtils.showLong("已下载")
             return
         }
         // Each callback that touches views posts the change through runOnUiThread rather than
         // touching them directly.
         PhotoUtils.downloadPhotoUrl(wallPaperBean!!.url, object : DownloadListener {
             override fun onAlreadyDownload() {
                 LogUtils.d("download onAlreadyDownload")
             }

             override fun onPrepare(downloadTask: DownloadTask?) {
                 LogUtils.d("download onPrepare")
             }

             override fun onStart(downloadTask: DownloadTask?) {
                 LogUtils.d("download onStart")
                 runOnUiThread(Runnable {
                     krtlgx.isEnabled = false
                     hbbpymb.setVisibility(View.VISIBLE)
                 })
             }

             override fun onDownloading(downloadTask: DownloadTask?) {
                 LogUtils.d("download onDownloading")
                 runOnUiThread(Runnable {
                     krtlgx.isEnabled = false
                     // A percent of 42.7 becomes 42 and shows "42%". A null task or percent makes
                     // the chain null, and toString() then gives "null%".
                     lbqhqy.setText(downloadTask?.percent?.toInt().toString() + "%")
                 })
             }

             override fun onPause(downloadTask: DownloadTask?) {
                 LogUtils.d("download onPause")
                 // Pause, cancel and error all put the screen back to its idle state: krtlgx
                 // enabled and hbbpymb hidden.
                 runOnUiThread(Runnable {
                     krtlgx.isEnabled = true
                     hbbpymb.setVisibility(View.GONE)
                 })
             }

             override fun onCancel(downloadTask: DownloadTask?) {
                 LogUtils.d("download onCancel")
                 runOnUiThread(Runnable {
                     krtlgx.isEnabled = true
                     hbbpymb.setVisibility(View.GONE)
                 })
             }

             override fun onCompleted(downloadTask: DownloadTask?) {
                 LogUtils.d("download onCompleted")
                 // The file is decoded and a copy is written through ImageUtils.saveBitmap. The
                 // media scan broadcast is sent for that copy's path, and refreshUI then hides the
                 // download button.
                 runOnUiThread(Runnable {
                     krtlgx.isEnabled = true
                     hbbpymb.setVisibility(View.GONE)
                     val bitmap = BitmapFactory.decodeFile(
                         PhotoUtils.getPhotoSavePath(
                             wallPaperBean!!.url
                         )
                     )
                     val path = ImageUtils.saveBitmap(bitmap, this@WallpaperDetailActivity)
                     this@WallpaperDetailActivity.sendBroadcast(
                         Intent(
                             Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                             Uri.parse("file://" + path)
                         )
                     )
                     ToastUtils.showLong("保存成功")
                     refreshUI()
                 })
             }

             override fun onError(downloadTask: DownloadTask?, errorCode: Int) {
                 LogUtils.d("download onError")
                 runOnUiThread(Runnable {
                     // The network toast appears only when the connection is down; the view reset
                     // below runs for every error.
                     if (!isInternetAvailable()) {
                         Toast.makeText(this@WallpaperDetailActivity, "网络连接异常！", Toast.LENGTH_LONG).show()
                     }
                     krtlgx.isEnabled = true
                     hbbpymb.setVisibility(View.GONE)
                 })
             }
         })
     }

     companion object {
         /**
          * This field lives in the companion object, so every instance of the screen shares it,
          * and each actionStart or initView overwrites the value the others read.
          */
         private var wallPaperBean: WallpaperBean? = null
         fun actionStart(context: Context, wallPaperBean: WallpaperBean) {
             val intent = Intent(context, WallpaperDetailActivity::class.java)
             // The bean travels in the Intent too, so a screen that the system restores after
             // the process was ended still has it; initView takes it back from there.
             this.wallPaperBean = wallPaperBean
             intent.putExtra("wallPaperBean", wallPaperBean)
             context.startActivity(intent)
         }
     }
 }
