// Stand-in for the "Plate" SDK's task calls (not served): task events answer a setting
// (basis_task_<event>, true by default); wallOpen opens the system wallpaper chooser.
package com.androidx.basis

import android.app.Activity
import android.app.WallpaperManager
import android.content.Context
import android.content.Intent
import com.androidx.wall.PlateWallMsg
import com.common.utils.SpUtils
import org.greenrobot.eventbus.EventBus

object BasisTask {
    fun exeTaskEventResultBoolen(context: Context?, event: Int) = SpUtils.getBoolean("basis_task_$event", true)

    /** Request code 3 is what SettingActivity reads back; code 111 asks it to recheck the row. */
    fun wallOpen(activity: Activity, flag: Boolean) {
        activity.startActivityForResult(Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER), 3)
        EventBus.getDefault().post(PlateWallMsg(111))
    }
}
