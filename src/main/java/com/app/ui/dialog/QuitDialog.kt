/*
 * Shows a quit confirmation with a native ad. Its single wired button notifies the optional
 * listener and then closes the dialog, with no interstitial step.
 */
package com.app.ui.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.ads.loader.loadNative
import com.base.dialog.BaseDialog
import com.zj.wallpaper.methacrine.R

class QuitDialog (context: Context) : BaseDialog(context) {
    private val contentViewId = R.layout.qyshe_lsdey
    var tcontext: Context? = context
    var listener: OnSelectQuitListener? = null


    override fun init() {
        // tcontext must hold an Activity here, or this cast throws.
        val activity = tcontext as Activity
        val frameLayout: FrameLayout = findViewById(R.id.qhzqd)
        // A native ad is requested into the qhzqd container each time init runs.
        activity.loadNative(frameLayout, 1)
        findViewById<TextView>(R.id.sjwbd).setOnClickListener { view: View? ->
            if (listener != null) {
                // The listener runs before dismiss; without one, clicking only closes the dialog.
                listener!!.sure()
            }
            dismiss()
        }
    }

    override fun getContentViewId(): Int {
        return contentViewId
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun setEnterAnim(): Nothing? {
        return null
    }

    override fun setExitAnim(): Nothing? {
        return null
    }

    interface OnSelectQuitListener {
        fun sure()
    }

    /**
     * 设置对话框按钮点击监听器
     *
     *
     * 设置该监听器后，按钮被点击时才会调用其监听器方法
     */
    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }

}
