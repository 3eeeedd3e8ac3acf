package com.telderix.app.ring

import com.app.ui.dialog.QuitDialog
import com.telderix.app.ring.bean.RingBean

class ShowQuitDialogAction(
    private val fragment:RingFragment,
    private val bean:RingBean.Data
):Function0<Unit> {
    /**
     * A new dialog is built per call; confirming it opens the web page for bean.
     */
    override fun invoke() {
        val quitDialog2 = QuitDialog(fragment.requireActivity())
        quitDialog2.setOnSelectButtonListener(ShowWebOnSureListener(fragment,bean))
        quitDialog2.show()
    }
}
