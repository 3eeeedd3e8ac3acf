package com.app.ui.dialog

import android.content.Context
import com.base.dialog.MessageDialog
import com.zj.wallpaper.methacrine.R

/** type 0: the ring was set; type 1: the permission was refused. */
class TipDialog(context: Context, type: Int = 0) :
    MessageDialog(context, context.getString(if (type == 1) R.string.tip_permission_refused else R.string.tip_ring_set), false) {
    interface Linstener {
        fun onClick()
    }

    fun setSureListener(listener: Linstener) {
        sure = listener::onClick
    }
}
