package com.app.ui.notebook

import android.content.Context
import com.base.dialog.MessageDialog

class DeleteNotebookDialog(context: Context, message: String) : MessageDialog(context, message) {
    interface OnClickListener {
        fun delete()
    }

    fun setOnDeleteListener(listener: OnClickListener) {
        sure = listener::delete
    }
}
