/*
 * Asks the user to confirm leaving and shows a native ad in its layout. The confirm button calls
 * the optional listener and then closes the dialog. The other button closes the dialog only once
 * the interstitial callback runs. A listener must be set before the click to be notified.
 */
package com.app.ui.dialog

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import com.ads.loader.loadInterstitial
import com.ads.loader.loadNative
import com.base.dialog.BaseDialog
import com.zj.wallpaper.methacrine.R

class ExitDialog (context: Context) : BaseDialog(context) {
    private val contentViewId = R.layout.xxuohl_jrcxahk_qecmegq
    var tcontext: Context? = context
    var listener: OnSelectQuitListener? = null


    override fun init() {
        // tcontext must hold an Activity here, or this cast throws.
        val activity = tcontext as Activity
        val frameLayout: FrameLayout = findViewById(R.id.qhzqd)
        activity.loadNative(frameLayout, 1)
        findViewById<TextView>(R.id.sjwbd).setOnClickListener {
            if (listener != null) {
                // The listener is optional; without one this button only closes the dialog.
                listener!!.sure()
            }
            dismiss()
        }
        findViewById<TextView>(R.id.eidx_mmdd).setOnClickListener {
            (tcontext as Activity).loadInterstitial {
                // Dismiss runs inside the ad callback, so the dialog stays open until that
                // callback fires.
                dismiss()
            }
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
