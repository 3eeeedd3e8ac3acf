package com.app.ui.web

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import com.app.ui.base.BaseActivity
import com.common.utils.StatusBarUtils
import com.zj.wallpaper.methacrine.R

class WebActivity : BaseActivity() {
    override fun setLayoutId() = R.layout.activity_web

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.setPaddingSmart(this, findViewById(R.id.web_title_bar))
        StatusBarUtils.darkMode(this)
        findViewById<TextView>(R.id.web_title).text = intent.getStringExtra("title")
        findViewById<ImageView>(R.id.web_back).setOnClickListener { finish() }
    }

    override fun initData() {
        findViewById<WebView>(R.id.web_view).apply {
            webViewClient = WebViewClient()
            loadUrl(intent.getStringExtra("url").orEmpty())
        }
    }
}
