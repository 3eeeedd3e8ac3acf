package com.base.dialog

import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup

abstract class BaseDialog(context: Context) : Dialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getContentViewId())
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout((context.resources.displayMetrics.widthPixels * setWidthScale()).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        init()
    }

    override fun onStart() {
        super.onStart()
        setEnterAnim()?.apply { setTarget(window?.decorView) }?.start()
    }

    override fun dismiss() {
        val exit = setExitAnim() ?: return super.dismiss()
        exit.setTarget(window?.decorView)
        exit.addListener(object : android.animation.AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: android.animation.Animator) {
                super@BaseDialog.dismiss()
            }
        })
        exit.start()
    }

    abstract fun init()

    abstract fun getContentViewId(): Int

    abstract fun setWidthScale(): Float

    abstract fun setEnterAnim(): AnimatorSet?

    abstract fun setExitAnim(): AnimatorSet?
}
