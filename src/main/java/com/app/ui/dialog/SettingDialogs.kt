package com.app.ui.dialog

import android.app.Dialog
import android.content.Context
import com.base.dialog.MessageDialog
import com.zj.wallpaper.methacrine.R

/** type 0 asks to delete the account, type 1 asks once more. */
class AccountDeleteDialog(context: Context, type: Int) :
    MessageDialog(context, context.getString(if (type == 1) R.string.account_delete_again else R.string.account_delete)) {
    interface OnClickListen {
        fun onClickAgree()
    }

    fun setSurekListen(listen: OnClickListen) {
        sure = listen::onClickAgree
    }
}

class AgreementRevokeDialog(context: Context) : MessageDialog(context, context.getString(R.string.agreement_revoke)) {
    interface OnClickListen {
        fun onClickSure()
    }

    fun setSureListen(listen: OnClickListen) {
        sure = listen::onClickSure
    }
}

class VersionDialog(context: Context) : Dialog(context)
