/*
 * A dialog that shows the ring's title and offers two actions. Each action dismisses the dialog
 * and then calls the matching listener method, while cancel only dismisses it.
 */
package com.telderix.app.ring

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.TextView
import com.base.dialog.BaseDialog
import com.telderix.app.ring.bean.RingBean
import com.zj.wallpaper.methacrine.R

/** Offers a ring as the phone's ringtone or as a call show. */
class RingSetDialog(activity: Activity, private val bean: RingBean.Data) : BaseDialog(activity) {
    interface Linstener {
        fun onSetRing()
        fun onSetCl()
    }

    /**
     * Null until setButtonListener is called; until then the two action buttons only dismiss the
     * dialog.
     */
    private var listener: Linstener? = null

    fun setButtonListener(listener: Linstener) {
        this.listener = listener
    }

    override fun init() {
        findViewById<TextView>(R.id.ring_set_title).text = bean.title
        findViewById<TextView>(R.id.ring_set_ring).setOnClickListener {
            // dismiss runs first, so the listener's work starts with the dialog already closing.
            dismiss()
            listener?.onSetRing()
        }
        findViewById<TextView>(R.id.ring_set_call_show).setOnClickListener {
            dismiss()
            listener?.onSetCl()
        }
        findViewById<TextView>(R.id.ring_set_cancel).setOnClickListener { dismiss() }
    }

    override fun getContentViewId() = R.layout.dialog_ring_set

    override fun setWidthScale() = 0.8f

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null
}
