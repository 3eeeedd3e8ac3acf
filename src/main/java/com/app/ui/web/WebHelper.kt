package com.app.ui.web

import android.app.Activity
import android.content.Intent

object WebHelper {
    fun showWeb(activity: Activity, url: String, title: String) {
        activity.startActivity(Intent(activity, WebActivity::class.java).putExtra("url", url).putExtra("title", title))
    }

    /** key names an agreement page in the app's assets. */
    fun showWeb1(activity: Activity, key: String, title: String, type: Int) {
        showWeb(activity, "file:///android_asset/$key.html", title)
    }
}
