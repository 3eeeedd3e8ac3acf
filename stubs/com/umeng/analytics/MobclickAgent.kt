// Stand-in for Umeng analytics (not served): events are only written to the log.
package com.umeng.analytics

import android.content.Context
import android.util.Log

object MobclickAgent {
    @JvmStatic
    fun onEvent(context: Context, eventId: String) {
        Log.d("MobclickAgent", eventId)
    }
}
