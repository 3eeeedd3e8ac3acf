/*
 * Shows a static about page. It pads the layout below the status bar and turns status-bar dark
 * mode off. Tapping the back view finishes the screen; there is no data to load.
 */
package com.app.ui.setting

import android.os.Bundle
import com.common.utils.StatusBarUtils
import com.app.ui.base.BaseActivity
import com.zj.wallpaper.methacrine.R
import kotlinx.android.synthetic.main.dnziudo_zbkj_ozrls.*

class AboutActivity:BaseActivity() {
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.setPaddingSmart(this,kzkaw);
        StatusBarUtils.darkMode(this,false)
        vjlail_qhdw.setOnClickListener {
            finish()
        }
    }

    override fun initData() {
    }

    override fun setLayoutId(): Int {
        return R.layout.dnziudo_zbkj_ozrls;
    }
}
