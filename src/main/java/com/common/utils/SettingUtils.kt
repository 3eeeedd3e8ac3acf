package com.common.utils

import android.app.Activity
import android.app.AppOpsManager
import android.app.NotificationManager
import android.app.WallpaperManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.os.Process
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import com.app.ui.dialog.DustbinManager

object ChannelUtils {
    /** The channel named by the manifest's CHANNEL meta-data. */
    fun getChannel(context: Context): String {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.getString("CHANNEL").orEmpty()
    }
}

object NotificationUtils {
    fun areNotificationsEnabled(context: Context) = NotificationManagerCompat.from(context).areNotificationsEnabled()

    /** A channel the app never made is not a switched-off one. */
    fun checkNotificationsChannelEnabled(context: Context, channelId: String): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return true
        val channel = context.getSystemService(NotificationManager::class.java).getNotificationChannel(channelId)
        return channel == null || channel.importance != NotificationManager.IMPORTANCE_NONE
    }
}

object UsageStatsUtils {
    /** Whether the system has the usage-access screen to grant it from. */
    fun isNoOption(context: Context) =
        context.packageManager.queryIntentActivities(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 0).isNotEmpty()

    fun isStatAccessPermissionSet(context: Context): Boolean {
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        @Suppress("DEPRECATION")
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName) == AppOpsManager.MODE_ALLOWED
    }
}

/** Xiaomi and vivo checks answer "not granted" where that maker's component is absent. */
object PermissionHelper {
    private const val MI_SHOW_WHEN_LOCKED = 10020
    private const val MI_BACKGROUND_START = 10021
    private const val VIVO_MANAGER = "com.vivo.permissionmanager"

    fun checkFloatPermission(context: Context) = Settings.canDrawOverlays(context)

    fun requestFloatPermission(activity: Activity) =
        activity.startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.packageName)))

    fun isIgnoringBatteryOptimizations(context: Context) =
        (context.getSystemService(Context.POWER_SERVICE) as PowerManager).isIgnoringBatteryOptimizations(context.packageName)

    /** The app stays alive in the background while its wallpaper is the live one. */
    fun isBackgroundAllowed(context: Context) = WallpaperManager.getInstance(context).wallpaperInfo?.packageName == context.packageName

    fun canShowLkView(context: Context) = miOpAllowed(context, MI_SHOW_WHEN_LOCKED)

    fun canBackgroundStart(context: Context) = miOpAllowed(context, MI_BACKGROUND_START)

    /** 0 granted, 1 not. */
    fun getFloatPermissionStatus(context: Context) = if (hasVivoManager(context) && checkFloatPermission(context)) 0 else 1

    fun getVivoLkStatus(context: Context) = vivoState(context, "control_locked_screen_action")

    fun getvivoBgStartActivityPermissionStatus(context: Context) = vivoState(context, "start_bg_activity")

    fun goMiMainager(activity: Activity) =
        open(activity, Intent("miui.intent.action.APP_PERM_EDITOR").putExtra("extra_pkgname", activity.packageName))

    fun goVivoMainager(activity: Activity) = open(activity, activity.packageManager.getLaunchIntentForPackage(VIVO_MANAGER))

    /** The maker's screen where it exists, else the app's own details screen. */
    private fun open(activity: Activity, intent: Intent?) {
        if (intent != null && intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(intent)
        } else {
            activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.packageName)))
        }
    }

    private fun miOpAllowed(context: Context, op: Int): Boolean = try {
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        val method = AppOpsManager::class.java.getMethod("checkOpNoThrow", Int::class.java, Int::class.java, String::class.java)
        method.invoke(appOps, op, Process.myUid(), context.packageName) == AppOpsManager.MODE_ALLOWED
    } catch (e: Exception) {
        false
    }

    private fun hasVivoManager(context: Context) = context.packageManager.getLaunchIntentForPackage(VIVO_MANAGER) != null

    private fun vivoState(context: Context, table: String): Int {
        if (!hasVivoManager(context)) return 1
        return try {
            context.contentResolver.query(Uri.parse("content://$VIVO_MANAGER.provider.permission/$table"), null, "pkgname = ?", arrayOf(context.packageName), null)
                ?.use { if (it.moveToFirst()) it.getInt(it.getColumnIndexOrThrow("currentstate")) else 1 } ?: 1
        } catch (e: Exception) {
            1
        }
    }
}

object AgreementHelper {
    fun saveAgreement(agreed: Boolean) = SpUtils.set("agreement", agreed)
}

/** Empties the records the app keeps: the dustbin's papers, draft and count, and the notebook. */
object RecordCleaner {
    fun clearHistory() {
        DustbinManager.clearDustbin()
        SpUtils.set("dustbinCount", 0)
        SpUtils.set("dustbin_id", 0)
        SpUtils.set("dustbin_history", "")
        SpUtils.set("notebook", "")
        SpUtils.set("photo_studio_id", 0)
    }
}
