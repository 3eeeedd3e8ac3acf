package com.telderix.app.ring

import com.app.ui.dialog.TipDialog

/** The permission-refused tip only closes. */
class ToShowPermissionFail : TipDialog.Linstener {
    override fun onClick() {}
}
