/*
 * Robolectric tests open SettingActivity and check each row. They cover the push switch stored in
 * SpUtils, the agreement and about pages, the teen-mode toggle behind a confirmation dialog, and
 * feedback. They also cover account deletion and agreement revocation, with their delayed exit and
 * wipe of local data, plus the channel and manufacturer rules for which rows appear and the
 * permission rows with their states and system screens. The started helper takes the next launched
 * intent and asserts its target class. The idle helper advances the main looper by exact
 * milliseconds so delayed work can be timed.
 */
package com.zj.wallpaper.methacrine

import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.app.ui.dialog.AccountDeleteDialog
import com.app.ui.dialog.AgreementRevokeDialog
import com.app.ui.dialog.DustbinItem
import com.app.ui.dialog.DustbinManager
import com.app.ui.setting.AboutActivity
import com.app.ui.setting.YoungModeActivity
import com.app.ui.setting.YoungModeDialog
import com.app.ui.web.WebActivity
import com.common.utils.SpUtils
import com.prisanex.app.activity.FeedbackActivity
import com.prisanex.app.activity.HomeActivity
import com.prisanex.app.activity.SettingActivity
import com.telderix.app.ring.SearchHistoryUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Each call builds a new activity, which reads preferences and device state as they stand at
     * that moment.
     */
    private fun open() = Robolectric.buildActivity(SettingActivity::class.java).setup().get()

    private fun SettingActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * Consumes the next started intent, so calls must follow the order in which the activity
     * launches screens.
     */
    private fun <T> started(activity: android.app.Activity, type: Class<T>): Intent {
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(type.name, intent.component?.className)
        return intent
    }

    @Test
    fun pushSwitchKeepsItsValue() {
        // The switch starts from the push preference and writes the new value back on click.
        SpUtils.set("push", true)
        val settings = open()
        val push = settings.findViewById<CheckBox>(R.id.bfnq)
        assertTrue(push.isChecked)
        push.performClick()
        assertFalse(SpUtils.getBoolean("push"))
    }

    @Test
    fun pageRowsOpenTheirPages() {
        val settings = open()
        // Each of the four rows opens WebActivity on a bundled asset page, and that asset must
        // exist and be non-empty.
        mapOf(R.id.fctusbf to "user_agreement", R.id.mtuac to "privacy_agreement", R.id.cjplkh to "sdk_list_agreement",
            R.id.fcqczq_qzmi to "detailed_list_agreement").forEach { (row, page) ->
            tap(settings.findViewById(row))
            val url = started(settings, WebActivity::class.java).getStringExtra("url")!!
            assertEquals("file:///android_asset/$page.html", url)
            assertTrue(app.assets.open("$page.html").use { it.available() } > 0)
        }
        // R.id.mdjbcfz_btkx opens a fixed external address in WebActivity.
        tap(settings.findViewById(R.id.mdjbcfz_btkx))
        assertEquals("https://beian.miit.gov.cn/#/Integrated/recordQuery", started(settings, WebActivity::class.java).getStringExtra("url"))
        tap(settings.findViewById(R.id.mcmhtc))
        // AboutActivity is built from the row's own intent, and its R.id.vjlail_qhdw finishes it.
        val about = Robolectric.buildActivity(AboutActivity::class.java, started(settings, AboutActivity::class.java)).setup().get()
        about.findViewById<View>(R.id.vjlail_qhdw).performClick()
        assertTrue(about.isFinishing)
    }

    @Test
    fun teenModeAsksThenFlips() {
        val settings = open()
        tap(settings.findViewById(R.id.oqhao))
        val young = Robolectric.buildActivity(YoungModeActivity::class.java, started(settings, YoungModeActivity::class.java)).setup().get()
        val button = young.findViewById<TextView>(R.id.akwwru_npcz)
        // The button reads 开启 while teen mode is off, and each tap opens YoungModeDialog with a
        // question matching the current state.
        assertEquals("开启", button.text)
        tap(button)
        var dialog = ShadowDialog.getLatestDialog() as YoungModeDialog
        assertEquals("确认开启青少年模式吗？", dialog.findViewById<TextView>(R.id.rckcrnb_bktog).text)
        // R.id.rwvmxa leaves both the label and the youngMode preference unchanged, while
        // R.id.phns applies the change.
        dialog.findViewById<TextView>(R.id.rwvmxa).performClick()
        assertEquals("开启", button.text)
        assertFalse(SpUtils.getBoolean("youngMode"))
        tap(button)
        (ShadowDialog.getLatestDialog() as YoungModeDialog).findViewById<TextView>(R.id.phns).performClick()
        // Confirming turns youngMode on and relabels the button 关闭, and the next dialog asks about
        // turning it off.
        assertEquals("关闭", button.text)
        assertTrue(SpUtils.getBoolean("youngMode"))
        tap(button)
        dialog = ShadowDialog.getLatestDialog() as YoungModeDialog
        assertEquals("确认关闭青少年模式吗？", dialog.findViewById<TextView>(R.id.rckcrnb_bktog).text)
        dialog.findViewById<TextView>(R.id.phns).performClick()
        assertFalse(SpUtils.getBoolean("youngMode"))
    }

    @Test
    fun feedbackNeedsText() {
        val settings = open()
        tap(settings.findViewById(R.id.umablsw_lfenloc))
        val feedback = Robolectric.buildActivity(FeedbackActivity::class.java, started(settings, FeedbackActivity::class.java)).setup().get()
        // An empty submit only toasts and keeps the page open; a submit with text toasts thanks
        // and finishes.
        feedback.findViewById<View>(R.id.feedback_submit).performClick()
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast())
        assertFalse(feedback.isFinishing)
        feedback.findViewById<EditText>(R.id.feedback_edit).setText("很好用")
        feedback.findViewById<View>(R.id.feedback_submit).performClick()
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast())
        assertTrue(feedback.isFinishing)
    }

    @Test
    fun deletingTheAccountWipesLocalDataAndCloses() {
        // Storage access is granted so deletion can reach the callshow folder, which holds three
        // files with ring.mp3 stored as CallShowRing.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val folder = File(Environment.getExternalStorageDirectory(), "callshow").apply { mkdirs() }
        val files = listOf("a.mp3", "ring.mp3", "z.mp3").map { File(folder, it).apply { writeText(it) } }
        SpUtils.set("CallShowRing", files[1].path)
        SpUtils.set("push", true)
        SpUtils.set("agreement", true)
        // Seeds each kind of data the deletion must reset: booleans, a long, a counter, a dustbin
        // item and search history.
        SpUtils.set("permission", 5L)
        SpUtils.set("dustbinCount", 3)
        DustbinManager.insertDustbin(DustbinItem().apply { id = 1; content = "烦恼" })
        SearchHistoryUtils().insertHistory("晚风")
        // HomeActivity is opened as well, because deletion must finish it along with settings.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val settings = open()
        // Deletion needs two confirmations, and the second dialog shows the account_delete_again
        // message.
        tap(settings.findViewById(R.id.jmojri_akhgjd))
        (ShadowDialog.getLatestDialog() as AccountDeleteDialog).findViewById<TextView>(R.id.dialog_sure).performClick()
        val again = ShadowDialog.getLatestDialog() as AccountDeleteDialog
        assertEquals(app.getString(R.string.account_delete_again), again.findViewById<TextView>(R.id.dialog_message).text)
        again.findViewById<TextView>(R.id.dialog_sure).performClick()
        assertEquals("已注销，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())
        // The exit runs 3 s after the toast: at 2 900 ms settings is still open, and by 3 100 ms
        // both activities are finishing.
        idle(2900)
        assertFalse(settings.isFinishing)
        idle(200)
        assertTrue(settings.isFinishing && home.isFinishing)
        // Only the file stored as CallShowRing survives in the callshow folder.
        assertEquals(listOf(files[1]), folder.listFiles()!!.toList())
        assertFalse(SpUtils.getBoolean("push") || SpUtils.getBoolean("agreement"))
        // permission must read 0 from app_prefs; if the key were missing, the -1 default would
        // come back.
        assertEquals(0L, app.getSharedPreferences("app_prefs", 0).getLong("permission", -1))
        assertTrue(SearchHistoryUtils().historyList.isEmpty() && DustbinManager.getDustbinList().isEmpty())
        assertEquals(0, SpUtils.getInt("dustbinCount"))
    }

    @Test
    fun revokingTheAgreementAlsoWipesAndCloses() {
        // Revocation needs one confirmation, exits after 3 000 ms and clears agreement.
        SpUtils.set("agreement", true)
        val settings = open()
        tap(settings.findViewById(R.id.pwuv))
        (ShadowDialog.getLatestDialog() as AgreementRevokeDialog).findViewById<TextView>(R.id.dialog_sure).performClick()
        assertEquals("已撤销协议，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())
        idle(3000)
        assertTrue(settings.isFinishing)
        assertFalse(SpUtils.getBoolean("agreement"))
    }

    @Test
    fun vivoChannelHidesAccountDeletion() {
        // The deletion row shows by default. After the CHANNEL meta-data is changed and the
        // package reinstalled so the package manager returns it, a newly opened page hides the
        // row.
        assertEquals(View.VISIBLE, open().findViewById<View>(R.id.jmojri_akhgjd).visibility)
        val info = app.packageManager.getApplicationInfo(app.packageName, android.content.pm.PackageManager.GET_META_DATA)
        info.metaData.putString("CHANNEL", "vivo_store")
        shadowOf(app.packageManager).installPackage(app.packageManager.getPackageInfo(app.packageName, 0).apply { applicationInfo = info })
        assertEquals(View.GONE, open().findViewById<View>(R.id.jmojri_akhgjd).visibility)
    }

    @Test
    fun permissionRowsShowRealStatesAndOpenTheirScreens() {
        // With the default manufacturer, R.id.ftwq_poey reads 4, and R.id.pycchu and R.id.lqkjz
        // are hidden.
        val settings = open()
        assertEquals("4", settings.text(R.id.ftwq_poey))
        assertEquals(View.GONE, settings.findViewById<View>(R.id.pycchu).visibility)
        assertEquals(View.GONE, settings.findViewById<View>(R.id.lqkjz).visibility)
        // R.id.wbgc reads 已修复 and its row is disabled, while the other rows offer 去修复 or 去开启.
        assertEquals("已修复", settings.text(R.id.wbgc))
        assertFalse(settings.findViewById<View>(R.id.qfiftk).isEnabled)
        assertEquals("去修复", settings.text(R.id.gdpcsdk_mcxi))
        assertEquals("去开启", settings.text(R.id.frmlvkx_hlxxfmh))
        assertEquals("去开启", settings.text(R.id.woafm_bkalt))
        assertEquals("去开启", settings.text(R.id.tpui_ydelclv))

        // The overlay row opens ACTION_MANAGE_OVERLAY_PERMISSION, and 500 ms later HomeActivity
        // follows as the next started intent.
        settings.findViewById<View>(R.id.dprfwvt_cptcv).performClick()
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(settings).nextStartedActivity.action)
        idle(500)
        started(settings, HomeActivity::class.java)

        settings.findViewById<View>(R.id.tmaczdx).performClick()
        // The battery row asks for a result. Once the shadow PowerManager reports the app as
        // ignoring optimizations, the returned result (code 0) relabels the row 已开启 and disables
        // it.
        val battery = shadowOf(settings).nextStartedActivityForResult
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.intent.action)
        shadowOf(app.getSystemService(android.os.PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
        shadowOf(settings).receiveResult(battery.intent, 0, null)
        assertEquals("已开启", settings.text(R.id.frmlvkx_hlxxfmh))
        assertFalse(settings.findViewById<View>(R.id.tmaczdx).isEnabled)

        settings.findViewById<View>(R.id.xtvpy).performClick()
        // R.id.xtvpy starts its screen for a result with request code 3.
        assertEquals(3, shadowOf(settings).nextStartedActivityForResult.requestCode)
    }

    @Test
    fun xiaomiAndVivoShowTwoMoreRows() {
        // Each manufacturer in the list raises R.id.ftwq_poey to 6 and shows both extra rows.
        listOf("Xiaomi", "vivo").forEach {
            ShadowBuild.setManufacturer(it)
            val settings = open()
            assertEquals("6", settings.text(R.id.ftwq_poey))
            assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.pycchu).visibility)
            assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.lqkjz).visibility)
        }
        // The manufacturer is still the last one set here, and R.id.mixo offers 去开启.
        assertEquals("去开启", open().text(R.id.mixo))
    }
}
