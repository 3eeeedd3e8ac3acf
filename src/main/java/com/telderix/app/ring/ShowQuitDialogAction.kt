/*
 * When invoked, shows a QuitDialog on the fragment's activity whose confirm callback is a
 * ShowWebOnSureListener for the same bean.
 */
package com.telderix.app.ring

import com.app.ui.dialog.QuitDialog
import com.telderix.app.ring.bean.RingBean

class ShowQuitDialogAction(
    private val fragment:RingFragment,
    private val bean:RingBean.Data
):Function0<Unit> {
    override fun invoke() {
        val quitDialog = QuitDialog(fragment.requireActivity())
        quitDialog.setOnSelectButtonListener(ShowWebOnSureListener(fragment,bean))
        quitDialog.show()
    }
}
