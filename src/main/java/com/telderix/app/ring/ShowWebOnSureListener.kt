/*
 * On the dialog's sure callback, opens a web page through WebHelper in the fragment's activity,
 * with the bean's id as a query parameter.
 */
package com.telderix.app.ring

import com.app.ui.dialog.QuitDialog
import com.telderix.app.ring.bean.RingBean
import com.app.ui.web.WebHelper

class ShowWebOnSureListener(
    private val fragment:RingFragment,
    private val bean:RingBean.Data
):QuitDialog.OnSelectQuitListener {
    override fun sure() {
        WebHelper.showWeb(
            fragment.requireActivity(),
            "https://iring.diyring.cc/friend/YOUR_PARTNER_ID?wno=${bean.id}",
            "szcl"
        )
    }
}
