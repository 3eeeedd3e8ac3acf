/*
 * Two message dialogs for the dustbin: one asks before clearing and passes its confirm to a
 * listener through the base class's sure property, the other only reports that clearing is done.
 */
package com.quararo.page.dustbin

import android.content.Context
import com.base.dialog.MessageDialog
import com.zj.wallpaper.methacrine.R

class ClearDustbinDialog(context: Context) : MessageDialog(context, context.getString(R.string.dustbin_clear_ask)) {
    interface OnSelectQuitListener {
        fun sure()
    }

    fun setOnSelectButtonListener(listener: OnSelectQuitListener) {
        sure = listener::sure
    }
}

class ClearDoneDialog(context: Context) : MessageDialog(context, context.getString(R.string.dustbin_clear_done), false)
