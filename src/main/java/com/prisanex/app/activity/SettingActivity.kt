/*
 * Builds the app's settings screen: a native ad slot, a push toggle, links to agreement pages,
 * account deletion and agreement revoke flows, and a checklist of system permissions. Almost every
 * tap first goes through loadInterstitial, and the real action runs in its callback. initView and
 * initData wire the click handlers. onResume, onActivityResult and the EventBus onEvent handler
 * read the current permission state and rewrite each row's label, selected state and enabled
 * state. A confirmed deletion or revoke posts mGoUnlkTask on mHandler2 after 3000 ms; it wipes
 * local data and then closes every tracked activity. The delayed HomeActivity starts use the
 * separate mHandler, which onDestroy clears.
 */
package com.prisanex.app.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.androidx.basis.BasisTask
import com.androidx.utils.PlateInsideActivityUtil
import com.androidx.wall.PlateWallMsg
import com.common.utils.AgreementHelper
import com.ads.loader.loadInterstitial
import com.ads.loader.loadNative
import com.common.utils.ChannelUtils
import com.common.utils.ClickUtils
import com.telderix.app.ring.SearchHistoryUtils
import com.common.utils.StatusBarUtils
import com.common.utils.NotificationUtils
import com.common.utils.PermissionHelper
import com.common.utils.SpUtils
import com.common.utils.RecordCleaner
import com.common.utils.UsageStatsUtils
import com.app.ui.dialog.AccountDeleteDialog
import com.app.ui.dialog.AgreementRevokeDialog
import com.app.ui.dialog.VersionDialog
import com.app.ui.setting.AboutActivity
import com.app.ui.setting.YoungModeActivity
import com.app.ui.web.WebHelper
import com.app.ui.base.BaseActivity
import com.umeng.analytics.MobclickAgent
import com.zj.wallpaper.methacrine.R
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class SettingActivity : BaseActivity() {

    /**
     * Writes isFirst as true on every pause, so the flag is true once this screen has left the
     * foreground, whatever it held before.
     */
    override fun onPause() {
        super.onPause()
        SpUtils.set("isFirst", true)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Paired with the unregister in onDestroy; while registered, onEvent receives PlateWallMsg
        // posts on the main thread.
        EventBus.getDefault().register(this)
        val frameLayout=findViewById<FrameLayout>(R.id.azodkfy)
        loadNative(frameLayout)

        // is_wall is set to true each time the screen is set up, not only the first time.
        SpUtils.set("is_wall", true)
        MobclickAgent.onEvent(this, "setting")


        val titleBarLayout: RelativeLayout = findViewById(R.id.kzkaw)
        StatusBarUtils.setPaddingSmart(this, titleBarLayout)
        StatusBarUtils.darkMode(this, false)


        // Shows or hides the yutm row based only on the boolean that BasisTask returns for these
        // arguments.
        if (BasisTask.exeTaskEventResultBoolen(null, 5)) {
            findViewById<LinearLayout>(R.id.yutm).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.yutm).visibility = View.GONE
        }

        ClickUtils.doubleClick(findViewById<ImageView>(R.id.vjlail_qhdw), object :
            ClickUtils.OnEvent {
            override fun onEventClick() {
                finish()
            }
        })


        // The checkbox starts from the stored push value and falls back to unchecked when nothing
        // is stored.
        findViewById<CheckBox>(R.id.bfnq).isChecked =SpUtils.getBoolean("push", false)
        // The new value is written inside the interstitial callback, so the push preference
        // changes when that callback runs, not at the moment the box is toggled.
        findViewById<CheckBox>(R.id.bfnq).setOnCheckedChangeListener { buttonView, isChecked ->
            loadInterstitial {
                SpUtils.set("push", isChecked)
            }

        }

        // Each agreement row records its analytics event before the ad, then opens
        // WebHelper.showWeb1 with a page key, a title and the argument 1.
        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.fctusbf), object :
            ClickUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@SettingActivity, "yhxy")
                this@SettingActivity.loadInterstitial {
                    WebHelper.showWeb1(
                            this@SettingActivity,
                            "user_agreement",
                            "用户协议",
                            1
                    )
                }
            }
        })
        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.mtuac), object :
            ClickUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@SettingActivity, "ysxy")
                this@SettingActivity.loadInterstitial {
                    WebHelper.showWeb1(
                            this@SettingActivity,
                            "privacy_agreement",
                            "隐私协议",
                            1
                    )
                }
            }
        })

        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.mcmhtc), object :
            ClickUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@SettingActivity, "gywm")
                this@SettingActivity.loadInterstitial {
                    this@SettingActivity.startActivity<AboutActivity>()
                }

            }
        })

        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.umablsw_lfenloc), object :
            ClickUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@SettingActivity, "yjfk")
                this@SettingActivity.loadInterstitial {
                    this@SettingActivity.startActivity<FeedbackActivity>()
                }

            }
        })

        // Same pattern as the agreement rows, with no analytics event.
        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.cjplkh), object :
            ClickUtils.OnEvent {
            override fun onEventClick() {
                this@SettingActivity.loadInterstitial {
                    WebHelper.showWeb1(
                            this@SettingActivity,
                            "sdk_list_agreement",
                            "第三方SDK列表",
                            1
                    )                }

            }
        })

        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.fcqczq_qzmi), object :
            ClickUtils.OnEvent {
            override fun onEventClick() {
                this@SettingActivity.loadInterstitial {
                    WebHelper.showWeb1(
                            this@SettingActivity,
                            "detailed_list_agreement",
                            "收集个人信息明示清单",
                            1
                    )                }
            }
        })

        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.oqhao), object :
            ClickUtils.OnEvent {
            override fun onEventClick() {
                this@SettingActivity.loadInterstitial {
                    this@SettingActivity.startActivity<YoungModeActivity>()
                }
            }
        })

        // Account deletion takes two steps: agreeing in this type-0 dialog opens the type-1 dialog
        // in showUnRegistAccoutTwo. The dialog is created on the first tap and reused, and the
        // listener is set again on each tap, replacing the previous one.
        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.jmojri_akhgjd), object :
            ClickUtils.OnEvent {
            override fun onEventClick() {
                this@SettingActivity.loadInterstitial {
                    if (unRegistAccountDialog == null) {
                        unRegistAccountDialog = AccountDeleteDialog(this@SettingActivity, 0)
                    }
                    unRegistAccountDialog!!.run {
                        setSurekListen(object : AccountDeleteDialog.OnClickListen {
                            override fun onClickAgree() {
                                showUnRegistAccoutTwo()
                            }

                        })
                        show()
                    }
                }
            }
        })




        // Revoking the agreement uses the same lazy dialog reuse. On confirm it shows a toast and
        // schedules the same exit task as account deletion.
        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.pwuv), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                this@SettingActivity.loadInterstitial {
                    if (deleteUserDialog == null) {
                        deleteUserDialog = AgreementRevokeDialog(this@SettingActivity)
                    }
                    deleteUserDialog!!.run {
                        setSureListen(object : AgreementRevokeDialog.OnClickListen {
                            override fun onClickSure() {
                                // A duration of 0 is the value of Toast.LENGTH_SHORT.
                                Toast.makeText(
                                        this@SettingActivity,
                                        "已撤销协议，3s后将自动退出应用", 0
                                ).show()
                                mHandler2.postDelayed(mGoUnlkTask, 3000)
                            }
                        })

                        show()
                    }
                }            }
        })

        // Paint.setFlags replaces the paint's whole flag set, leaving only UNDERLINE_TEXT_FLAG.
        findViewById<TextView>(R.id.mdjbcfz_btkx).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Opens the public filing lookup page in WebHelper.showWeb with its title.
        ClickUtils.doubleClick(findViewById<TextView>(R.id.mdjbcfz_btkx), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                this@SettingActivity.loadInterstitial {
                    WebHelper.showWeb(
                            this@SettingActivity,
                            "https://beian.miit.gov.cn/#/Integrated/recordQuery",
                            "ICP/IP地址/域名信息备案管理系统"
                    )
                }
            }
        })
        // The account deletion row depends on the install channel. A channel name that starts with
        // the prefix below hides it, and any other name shows it.
        val channel = ChannelUtils.getChannel(this)
        if (channel.startsWith("vivo")) {
            findViewById<RelativeLayout>(R.id.jmojri_akhgjd).setVisibility(View.GONE)
        } else {
            findViewById<RelativeLayout>(R.id.jmojri_akhgjd).setVisibility(View.VISIBLE)
        }

    }

    /**
     * Second confirmation step of account deletion. Its dialog is also created once and then
     * reused. Agreeing shows a toast and posts mGoUnlkTask 3000 ms later on mHandler2.
     */
    fun showUnRegistAccoutTwo() {
        if (unRegistAccountDialogTwo == null) {
            unRegistAccountDialogTwo = AccountDeleteDialog(this, 1)
        }
        unRegistAccountDialogTwo!!.run {
            setSurekListen(object : AccountDeleteDialog.OnClickListen {
                override fun onClickAgree() {
                    Toast.makeText(this@SettingActivity, "已注销，3s后将自动退出应用", Toast.LENGTH_SHORT)
                        .show()
                    mHandler2.postDelayed(mGoUnlkTask, 3000)
                }

            })
            show()
        }
    }

    /**
     * Runs on the main thread through mHandler2. Local data is wiped before
     * PlateInsideActivityUtil pops every activity it tracks, so the wipe finishes while this
     * activity still exists.
     */
    val mGoUnlkTask = Runnable {
        deleteAllLocalData()
        PlateInsideActivityUtil.getInstance().popAllActivity()
    }

    private fun deleteAllLocalData() {
        // Drops every other queued message on mHandler2. If both confirmation paths posted
        // mGoUnlkTask within the 3 s window, only the first run goes ahead.
        mHandler2.removeCallbacksAndMessages(null)

        // Resets the stored permission value to 0L, marks the agreement as not accepted, turns
        // push off, and clears search history and records before the folder is removed.
        SpUtils.set("permission", 0L)
        AgreementHelper.saveAgreement(false)
        SpUtils.set("push", false)
        SearchHistoryUtils().clearHistory()
        RecordCleaner.clearHistory()
        // The folder is the external storage root plus the separator plus callshow. A root of
        // /storage/emulated/0 gives /storage/emulated/0/callshow.
        deleteDir(Environment.getExternalStorageDirectory().path + File.separator + "callshow")
    }

    /**
     * Returns without touching the disk unless WRITE_EXTERNAL_STORAGE is granted; otherwise the
     * walk starts at the given path.
     */
    private fun deleteDir(s: String) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        deleteDirAndFile(File(s))
    }

    /**
     * 删除文件夹以及目录下的文件
     */
    private fun deleteDirAndFile(filePath: File?) {
        filePath?.run {
            // Walks the folder recursively. A file whose path appears in the saved
            // "CallPhoneVideo" or "CallShowRing" string is kept; every other file is deleted.
            // File.delete() on a folder that still holds entries returns false, so such a folder
            // stays.
            if (exists() && isDirectory) { // 判断是否是文件夹
                for (item in listFiles()) {
                    if (item.isFile) {
                        // Each stored string is null-checked before contains is called on it.
                        // item.toString() is the file's full path, so a file is kept when that
                        // path appears anywhere inside the saved string.
                        if (SpUtils.getString("CallPhoneVideo") != null && SpUtils.getString(
                                "CallPhoneVideo"
                            ).contains(item.toString())
                        ) {
                            continue
                        }
                        if (SpUtils.getString("CallShowRing") != null && SpUtils.getString("CallShowRing").contains(
                                item.toString()
                            )
                        ) {
                            continue
                        }

                        item.delete()
                    } else if (item.isDirectory) {
                        // Subfolders are handled depth first, so their contents are gone before
                        // this folder's own delete call.
                        deleteDirAndFile(item)
                    }
                }
                delete()
            } else {
                return
            }
        }

    }

    /**
     * Wires the permission checklist rows. Each tap shows an interstitial and then opens a system
     * or vendor settings screen, and several also post a HomeActivity start 500 ms later on
     * mHandler.
     */
    override fun initData() {

        findViewById<LinearLayout>(R.id.xtvpy).setOnClickListener {
            this@SettingActivity.loadInterstitial {
                BasisTask.wallOpen(this@SettingActivity, false)
            }

        }
        findViewById<LinearLayout>(R.id.qfiftk).setOnClickListener {
            this@SettingActivity.loadInterstitial {
                getNotification()
            }

        }
        findViewById<LinearLayout>(R.id.dprfwvt_cptcv).setOnClickListener {
            this@SettingActivity.loadInterstitial {
                // Floating window row. For the first manufacturer string, the model V1921A uses
                // the generic float-permission request and other models open that vendor's manager
                // screen. Every other manufacturer gets the generic request.
                if ("vivo" == manufacturer) {

                    var model = Build.MODEL
                    if (model.contains("V1921A")) {
                        PermissionHelper.requestFloatPermission(this)
                    } else {
                        PermissionHelper.goVivoMainager(this)

                    }
                } else {
                    PermissionHelper.requestFloatPermission(this)
                }

                // The delayed start sits on mHandler, which onDestroy clears. If this activity is
                // destroyed within 500 ms, HomeActivity is not started.
                mHandler.postDelayed({
                    startActivity(Intent(this@SettingActivity, HomeActivity::class.java))
                }, 500)
            }

        }
        // For each of the two manufacturer strings, this opens that vendor's manager screen. Any
        // other manufacturer only gets the delayed HomeActivity start, and onResume hides this row
        // for them.
        findViewById<LinearLayout>(R.id.lqkjz).setOnClickListener {
            this@SettingActivity.loadInterstitial {
                if ("Xiaomi" == manufacturer) {
                    PermissionHelper.goMiMainager(this)
                }
                if ("vivo" == manufacturer) {
                    PermissionHelper.goVivoMainager(this)
                }
                mHandler.postDelayed({
                    startActivity(Intent(this@SettingActivity, HomeActivity::class.java))
                }, 500)
            }

        }
        // Same handler as the lqkjz row; this row's status comes from getMiSp or getVivoSp instead
        // of the background-start checks.
        findViewById<LinearLayout>(R.id.pycchu).setOnClickListener {
            this@SettingActivity.loadInterstitial {
                if ("Xiaomi" == manufacturer) {
                    PermissionHelper.goMiMainager(this)
                }
                if ("vivo" == manufacturer) {
                    PermissionHelper.goVivoMainager(this)
                }
                mHandler.postDelayed({
                    startActivity(Intent(this@SettingActivity, HomeActivity::class.java))
                }, 500)
            }

        }
        findViewById<LinearLayout>(R.id.tmaczdx).setOnClickListener {
            this@SettingActivity.loadInterstitial {
                requestIgnoreBatteryOptimizations()
            }

        }
        // Opens the system usage access screen with request code 4. On return, onActivityResult
        // calls getUsage to refresh the row.
        ClickUtils.doubleClick(findViewById<LinearLayout>(R.id.vvzl), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                this@SettingActivity.loadInterstitial {
                    val intent =
                        Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
                    startActivityForResult(
                        intent,
                        RESULT_ACTION_USAGE_ACCESS_SETTINGS
                    )
                    mHandler.postDelayed({
                        startActivity(Intent(this@SettingActivity, HomeActivity::class.java))
                    }, 500)
                }
            }
        })
        // Sets the usage row's state once at setup. Later it is refreshed only through
        // onActivityResult.
        getUsage()

    }

    /**
     * Both checks must pass for the row to read as enabled. Once enabled, the vvzl row is
     * disabled, so tapping it no longer opens the settings screen.
     */
    private fun getUsage() {
        if (UsageStatsUtils.isNoOption(this) && UsageStatsUtils.isStatAccessPermissionSet(this)) {
            findViewById<TextView>(R.id.tpui_ydelclv).setText("已开启")
            findViewById<TextView>(R.id.tpui_ydelclv).setSelected(true)
            findViewById<LinearLayout>(R.id.vvzl).isEnabled = false
        } else {
            findViewById<TextView>(R.id.tpui_ydelclv).setText("去开启")
            findViewById<TextView>(R.id.tpui_ydelclv).setSelected(false)
            findViewById<LinearLayout>(R.id.vvzl).isEnabled = true
        }

    }

    /**
     * Runs each time the user returns from a system screen, so every status row reflects the
     * current permission state.
     */
    override fun onResume() {
        super.onResume()

        // For the two manufacturer strings, the extra pycchu and lqkjz rows are shown and
        // ftwq_poey reads 6. For any other manufacturer, the OPPO branch included, the rows are
        // hidden and it reads 4.
        if ("Xiaomi" == manufacturer || "vivo" == manufacturer) {
            findViewById<TextView>(R.id.ftwq_poey).text = "6"
            findViewById<LinearLayout>(R.id.pycchu).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.lqkjz).visibility = View.VISIBLE
        } else if ("OPPO" == manufacturer) {
            findViewById<TextView>(R.id.ftwq_poey).text = "4"
            findViewById<LinearLayout>(R.id.lqkjz).visibility = View.GONE
            findViewById<LinearLayout>(R.id.pycchu).visibility = View.GONE

        } else {
            findViewById<TextView>(R.id.ftwq_poey).text = "4"
            findViewById<LinearLayout>(R.id.pycchu).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lqkjz).visibility = View.GONE
        }

        // getStatu must run before getNotification, because getNotification decides from the
        // notificationEnabled and notificationChannelEnabled fields set here.
        getStatu()

        // getVivo and getFloat write the same views; only one of them runs, chosen by
        // manufacturer.
        if ("vivo" == manufacturer) {
            getVivo()
        } else {
            getFloat()
        }

        // getMiStatu and getMiSp, and getVivoHt and getVivoSp, fill the two rows that are visible
        // only for these manufacturers.
        if ("Xiaomi" == manufacturer) {
            getMiStatu()
            getMiSp()
        }

        if ("vivo" == manufacturer) {
            getVivoHt()
            getVivoSp()
        }
        getWhite()
        getBackgroundStatus()

    }

    /**
     * Background status is also refreshed by onEvent for code 111 and by the
     * REQUEST_CODE_SET_WALLPAPER result.
     */
    private fun getBackgroundStatus() {
        if (PermissionHelper.isBackgroundAllowed(this)) {
            findViewById<TextView>(R.id.woafm_bkalt).setText("已开启")
            findViewById<LinearLayout>(R.id.xtvpy).setEnabled(false)
            findViewById<TextView>(R.id.woafm_bkalt).setSelected(true)
        } else {
            findViewById<TextView>(R.id.woafm_bkalt).setText("去开启")
            findViewById<LinearLayout>(R.id.xtvpy).setEnabled(true)
            findViewById<TextView>(R.id.woafm_bkalt).setSelected(false)
        }
    }

    private var versionDialog: VersionDialog? = null

    /**
     * Runs on the main thread. Only code 111 is handled; other codes are ignored. It rechecks
     * background permission and logs a different analytics event for each outcome, but updates the
     * views only on success.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(wallMsg: PlateWallMsg) {
        if (wallMsg.getCode() == 111) {
            if (PermissionHelper.isBackgroundAllowed(this)) {
                findViewById<TextView>(R.id.woafm_bkalt).setText("已开启")
                findViewById<LinearLayout>(R.id.xtvpy).setEnabled(false)
                findViewById<TextView>(R.id.woafm_bkalt).setSelected(true)
                MobclickAgent.onEvent(this, "yy")

            } else {
                MobclickAgent.onEvent(this, "fh")

            }

        }

    }

    /**
     * Request codes 1 to 4 are distinct, so onActivityResult can route each result to its refresh
     * method.
     */
    private val REQUEST_NOTIFA = 1

    /**
     * On API 26 and above, notification settings open when either the app-level flag or the Notifa
     * channel flag is false. Below that, a string action with app_package and app_uid extras is
     * used. When the relevant flags are already true, nothing happens.
     */
    fun getNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!notificationEnabled || !notificationChannelEnabled) {
                val intent = Intent()
                intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                startActivityForResult(intent, REQUEST_NOTIFA)
                mHandler.postDelayed({
                    startActivity(Intent(this@SettingActivity, HomeActivity::class.java))
                }, 500)
            }
        } else {
            if (!notificationEnabled) {
                val intent = Intent()
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("app_package", packageName)
                intent.putExtra("app_uid", applicationInfo.uid)
                startActivityForResult(intent, REQUEST_NOTIFA)
                mHandler.postDelayed({
                    startActivity(Intent(this@SettingActivity, HomeActivity::class.java))
                }, 500)
            }
        }
    }

    private var notificationEnabled = false
    private var notificationChannelEnabled = false

    /**
     * On API 26 and above, both flags must be true. For example, notifications on with the Notifa
     * channel off gives the fix label and an enabled row. Below API 26 only the app-level flag
     * counts, and exceptions from the view updates are swallowed.
     */
    private fun getStatu() {
        notificationEnabled = NotificationUtils.areNotificationsEnabled(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannelEnabled =
                NotificationUtils.checkNotificationsChannelEnabled(this, "Notifa")
            if (notificationEnabled && notificationChannelEnabled) {
                findViewById<TextView>(R.id.wbgc).setText("已修复")
                findViewById<LinearLayout>(R.id.qfiftk).setEnabled(false)
                findViewById<TextView>(R.id.wbgc).setSelected(true)
            } else {
                findViewById<TextView>(R.id.wbgc).setText("去修复")
                findViewById<LinearLayout>(R.id.qfiftk).setEnabled(true)
                findViewById<TextView>(R.id.wbgc).setSelected(false)
            }
        } else {
            try {
                if (notificationEnabled) {
                    findViewById<TextView>(R.id.wbgc).setText("已修复")
                    findViewById<LinearLayout>(R.id.qfiftk).setEnabled(false)
                    findViewById<TextView>(R.id.wbgc).setSelected(true)
                } else {
                    findViewById<TextView>(R.id.wbgc).setText("去修复")
                    findViewById<LinearLayout>(R.id.qfiftk).setEnabled(true)
                    findViewById<TextView>(R.id.wbgc).setSelected(false)
                }
            } catch (e: Exception) {
            }
        }
    }


    /**
     * Sets the floating window row for manufacturers that don't take the getVivo path.
     */
    private fun getFloat() {
        if (PermissionHelper.checkFloatPermission(this)) {
            findViewById<TextView>(R.id.gdpcsdk_mcxi).setText("已修复")
            findViewById<LinearLayout>(R.id.dprfwvt_cptcv).setEnabled(false)
            findViewById<TextView>(R.id.gdpcsdk_mcxi).setSelected(true)
        } else {
            findViewById<TextView>(R.id.gdpcsdk_mcxi).setText("去修复")
            findViewById<LinearLayout>(R.id.dprfwvt_cptcv).setEnabled(true)
            findViewById<TextView>(R.id.gdpcsdk_mcxi).setSelected(false)
        }
    }

    /**
     * Status 1 shows the row as unfixed and 0 shows it as fixed. Any other value leaves the labels
     * and enabled state as they were.
     */
    private fun getVivo() {
        if (PermissionHelper.getFloatPermissionStatus(this) == 1) {
            findViewById<TextView>(R.id.gdpcsdk_mcxi).setText("去修复")
            findViewById<LinearLayout>(R.id.dprfwvt_cptcv).setEnabled(true)
            findViewById<TextView>(R.id.gdpcsdk_mcxi).setSelected(false)
        } else if (PermissionHelper.getFloatPermissionStatus(this) == 0) {
            findViewById<TextView>(R.id.gdpcsdk_mcxi).setText("已修复")
            findViewById<LinearLayout>(R.id.dprfwvt_cptcv).setEnabled(false)
            findViewById<TextView>(R.id.gdpcsdk_mcxi).setSelected(true)
        }
    }

    /**
     * Writes the mixo label and the pycchu row; getVivoSp writes the same views, and onResume
     * picks one by manufacturer.
     */
    private fun getMiSp() {
        if (!PermissionHelper.canShowLkView(this)) {
            findViewById<TextView>(R.id.mixo).setText("去开启")
            findViewById<LinearLayout>(R.id.pycchu).setEnabled(true)
            findViewById<TextView>(R.id.mixo).setSelected(false)
        } else {
            findViewById<TextView>(R.id.mixo).setText("已开启")
            findViewById<LinearLayout>(R.id.pycchu).setEnabled(false)
            findViewById<TextView>(R.id.mixo).setSelected(true)
        }
    }

    /**
     * Only status 1 counts as off; any other value, including errors the helper might report,
     * shows the row as enabled.
     */
    private fun getVivoSp() {
        if (PermissionHelper.getVivoLkStatus(this) == 1) {
            findViewById<TextView>(R.id.mixo).setText("去开启")
            findViewById<LinearLayout>(R.id.pycchu).setEnabled(true)
            findViewById<TextView>(R.id.mixo).setSelected(false)
        } else {
            findViewById<TextView>(R.id.mixo).setText("已开启")
            findViewById<LinearLayout>(R.id.pycchu).setEnabled(false)
            findViewById<TextView>(R.id.mixo).setSelected(true)
        }
    }

    /**
     * Fills the ophz label and the lqkjz row from the background-start check; getVivoHt fills the
     * same views.
     */
    private fun getMiStatu() {
        if (!PermissionHelper.canBackgroundStart(this)) {
            findViewById<TextView>(R.id.ophz).setText("去开启")
            findViewById<LinearLayout>(R.id.lqkjz).setEnabled(true)
            findViewById<TextView>(R.id.ophz).setSelected(false)
        } else {
            findViewById<TextView>(R.id.ophz).setText("已开启")
            findViewById<LinearLayout>(R.id.lqkjz).setEnabled(false)
            findViewById<TextView>(R.id.ophz).setSelected(true)
        }
    }

    /**
     * As in getVivoSp, status 1 means off and every other value is shown as enabled.
     */
    private fun getVivoHt() {
        if (PermissionHelper.getvivoBgStartActivityPermissionStatus(this) == 1) {
            findViewById<TextView>(R.id.ophz).setText("去开启")
            findViewById<LinearLayout>(R.id.lqkjz).setEnabled(true)
            findViewById<TextView>(R.id.ophz).setSelected(false)
        } else {
            findViewById<TextView>(R.id.ophz).setText("已开启")
            findViewById<LinearLayout>(R.id.lqkjz).setEnabled(false)
            findViewById<TextView>(R.id.ophz).setSelected(true)
        }
    }

    /**
     * Also refreshed after the REQUEST_BACKRUN result, so the row updates as soon as the battery
     * dialog closes.
     */
    private fun getWhite() {
        if (!PermissionHelper.isIgnoringBatteryOptimizations(this)) {
            findViewById<TextView>(R.id.frmlvkx_hlxxfmh).setText("去开启")
            findViewById<LinearLayout>(R.id.tmaczdx).setEnabled(true)
            findViewById<TextView>(R.id.frmlvkx_hlxxfmh).setSelected(false)
        } else {
            findViewById<TextView>(R.id.frmlvkx_hlxxfmh).setText("已开启")
            findViewById<LinearLayout>(R.id.tmaczdx).setEnabled(false)
            findViewById<TextView>(R.id.frmlvkx_hlxxfmh).setSelected(true)
        }
    }

    private val REQUEST_BACKRUN = 2

    /**
     * Asks the system to exempt this package from battery optimization. Exceptions, such as no
     * activity handling the intent, are only printed.
     */
    fun requestIgnoreBatteryOptimizations() {
        try {
            val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
            intent.data = Uri.parse("package:$packageName")
            startActivityForResult(intent, REQUEST_BACKRUN)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }



    private val REQUEST_CODE_SET_WALLPAPER = 3

    /**
     * Routes each result by request code to the matching refresh method. The whole body sits in a
     * try block that swallows any exception.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)

            if (requestCode == REQUEST_NOTIFA) {
                getStatu()
            } else if (requestCode == REQUEST_BACKRUN) {
                getWhite()
            } else if (requestCode == REQUEST_CODE_SET_WALLPAPER) {
                getBackgroundStatus()
            } else if (requestCode == RESULT_ACTION_USAGE_ACCESS_SETTINGS) {
                getUsage()
            }

        } catch (e: Exception) {

        }
    }

    /**
     * Clears only mHandler, dropping any pending HomeActivity starts.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        mHandler.removeCallbacksAndMessages(null);

    }

    /**
     * Read once when the instance is created; the comparisons below are exact and case-sensitive.
     */
    internal var manufacturer: String? = Build.MANUFACTURER
    internal val mHandler = Handler(Looper.getMainLooper())
    /**
     * Holds the queued exit task. onDestroy clears only mHandler, so a queued mGoUnlkTask still
     * runs after this screen is destroyed.
     */
    internal var mHandler2 = Handler(Looper.getMainLooper())
    /**
     * The dialog fields start as null and are created on first use, then reused for later taps.
     */
    internal var deleteUserDialog: AgreementRevokeDialog? = null
    internal var unRegistAccountDialog: AccountDeleteDialog? = null
    private var unRegistAccountDialogTwo: AccountDeleteDialog? = null

    override fun setLayoutId(): Int {
        return R.layout.txqvg_zyqgn_xugdfmj
    }

    /**
     * Request code for the usage access screen; it must stay distinct from 1, 2 and 3 for the
     * routing in onActivityResult.
     */
    internal val RESULT_ACTION_USAGE_ACCESS_SETTINGS = 4

}
