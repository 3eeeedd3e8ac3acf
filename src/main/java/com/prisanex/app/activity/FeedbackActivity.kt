/*
 * Shows a feedback form whose submit button only checks that the text box holds more than
 * whitespace, then toasts either a prompt or a thanks and, after the thanks, closes the screen;
 * the entered text is not used beyond that check.
 */
package com.prisanex.app.activity

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.app.ui.base.BaseActivity
import com.common.utils.StatusBarUtils
import com.common.utils.ToastUtils
import com.zj.wallpaper.methacrine.R

class FeedbackActivity : BaseActivity() {
    override fun setLayoutId() = R.layout.activity_feedback

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.setPaddingSmart(this, findViewById(R.id.feedback_title_bar))
        StatusBarUtils.darkMode(this)
        findViewById<ImageView>(R.id.feedback_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.feedback_submit).setOnClickListener {
            // isBlank is true both for an empty box and for one holding only spaces or line
            // breaks, so "   " is refused just like "".
            if (findViewById<EditText>(R.id.feedback_edit).text.isBlank()) {
                ToastUtils.showShort(getString(R.string.feedback_empty))
            } else {
                ToastUtils.showShort(getString(R.string.feedback_thanks))
                // The screen finishes only on this branch, so a refused submit leaves the screen
                // open with whatever was typed still in the box.
                finish()
            }
        }
    }

    /**
     * Nothing to load; the form starts empty.
     */
    override fun initData() {
    }
}
