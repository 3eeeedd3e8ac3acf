package com.common.utils

import android.os.SystemClock
import android.view.View

/** Click listeners that ignore a second tap within [INTERVAL] ms of the last accepted one. */
object ClickUtils {
    private const val INTERVAL = 500L

    interface OnEvent {
        fun onEventClick()
    }

    fun doubleClick(view: View, event: OnEvent) {
        var last: Long? = null
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            if (last == null || now - last!! >= INTERVAL) {
                last = now
                event.onEventClick()
            }
        }
    }

    @JvmName("doubleClickView")
    fun View.doubleClick(event: OnEvent) = doubleClick(this, event)
}

fun <T : View> T.click(block: (T) -> Unit) = setOnClickListener { block(this) }
