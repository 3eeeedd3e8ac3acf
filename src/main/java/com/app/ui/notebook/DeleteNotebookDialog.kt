package com.app.ui.notebook

import android.content.Context
import com.base.dialog.MessageDialog

class DeleteNotebookDialog(context: Context, message: String) : MessageDialog(context, message) {
    interface OnClickListener {
        fun delete()
    }

    private var listener: OnClickListener? = null

    fun setOnDeleteListener(listener: OnClickListener) {
        this.listener = listener
    }

    override fun onSure() {
        listener?.delete()
    }
}
