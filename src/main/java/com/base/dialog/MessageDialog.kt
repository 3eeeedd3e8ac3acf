package com.base.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.view.View
import android.widget.TextView
import com.zj.wallpaper.methacrine.R

/** A message with a confirm button (and a cancel button when [showCancel]). */
abstract class MessageDialog(context: Context, private val message: String, private val showCancel: Boolean = true) : BaseDialog(context) {
    override fun init() {
        findViewById<TextView>(R.id.dialog_message).text = message
        findViewById<TextView>(R.id.dialog_cancel).apply {
            visibility = if (showCancel) View.VISIBLE else View.GONE
            setOnClickListener { dismiss() }
        }
        findViewById<TextView>(R.id.dialog_sure).setOnClickListener {
            sure?.invoke()
            dismiss()
        }
    }

    /** What confirming does; each dialog sets it from its own listener. */
    protected var sure: (() -> Unit)? = null

    override fun getContentViewId() = R.layout.dialog_message

    override fun setWidthScale() = 0.8f

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null
}
