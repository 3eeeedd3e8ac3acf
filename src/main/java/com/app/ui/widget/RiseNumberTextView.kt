package com.app.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/** Counts from one number to another over [duration] ms, the postfix after the number. */
class RiseNumberTextView(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    var duration = 1000L
    private var postfix = ""
    private var animator: ValueAnimator? = null

    fun setNumberString(from: String, to: String) {
        animator?.cancel()
        text = from + postfix
        animator = ValueAnimator.ofInt(from.toInt(), to.toInt()).setDuration(duration).apply {
            addUpdateListener { text = "${it.animatedValue}$postfix" }
            start()
        }
    }

    fun setPostfixString(postfix: String) {
        this.postfix = postfix
        text = text.toString().trimEnd { !it.isDigit() } + postfix
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        super.onDetachedFromWindow()
    }
}
