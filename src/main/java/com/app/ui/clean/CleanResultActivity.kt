/*
 * Shows the end of a cleaning run. It sets status-bar padding and dark mode off, loads a native ad
 * into one container, and fills three text views with fixed completion messages. One second after
 * setup it requests an interstitial whose callback does nothing. A guarded click on one view goes
 * back.
 */
package com.app.ui.clean

import android.os.Bundle
import android.os.Handler
import com.ads.loader.loadInterstitial
import com.ads.loader.loadNative
import com.common.utils.StatusBarUtils
import com.common.utils.ClickUtils
import com.app.ui.base.BaseActivity
import com.zj.wallpaper.methacrine.R
import kotlinx.android.synthetic.main.mpdegj_ckuuxyn_dpzf.*

class CleanResultActivity:BaseActivity() {
    private val handler = Handler()
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.setPaddingSmart(this,ljrdkk);
        StatusBarUtils.darkMode(this,false)
        // The handler is a field, so onDestroy can cancel this delayed request.
        handler.postDelayed({
            loadInterstitial {
            }
        }, 1000)
        loadNative(ggcptzk)
        // These texts are set in code and override whatever the layout shows for these views.
        oyhyy_ytxm.text="清理垃圾完成"
        eget.text="清理完成"
        vgdjtp_nwlqnpy.text="养成清理习惯，可以让手机使用更久！"
        ClickUtils.doubleClick(tzda_jrmj, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                onBackPressed();
            }
        })
    }

    override fun initData() {
    }

    // A screen left within that second asks for no interstitial.
    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun setLayoutId(): Int {
        return R.layout.mpdegj_ckuuxyn_dpzf;
    }
}
