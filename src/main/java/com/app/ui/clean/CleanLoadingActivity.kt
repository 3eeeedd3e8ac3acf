/*
 * Shows a cleaning animation and then the result screen. A counter animates for 3.5 seconds toward
 * a random megabyte figure between 400 and 600. After the same delay a reward ad is requested, and
 * only its callback opens CleanResultActivity and closes this screen. When ifFromGuidePage is true
 * by the time initData runs, an analytics event is sent.
 */
package com.app.ui.clean

import android.os.Bundle
import android.os.Handler
import com.common.utils.getRandom
import com.ads.loader.loadAppReward
import com.common.utils.StatusBarUtils
import com.app.ui.base.BaseActivity
import com.umeng.analytics.MobclickAgent
import com.zj.wallpaper.methacrine.R
import org.jetbrains.anko.startActivity
import kotlinx.android.synthetic.main.spjf_ifzkwmk.*

class CleanLoadingActivity:BaseActivity() {
    var ifFromGuidePage=false;
    val handler: Handler = Handler()
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.setPaddingSmart(this,kzkaw);
    }
    override fun onBackPressed() {
        super.onBackPressed();

    }
    override fun initData() {
        if(ifFromGuidePage){
            MobclickAgent.onEvent(this,"bdcs_course")
        }
        // The counter duration and the delay before the ad request share this 3500 ms, so both
        // finish together.
        val time:Long=3500
        vcdyns_hqbs.duration=time
        vcdyns_hqbs.setNumberString(getRandom(400,600).toString(),"0");
        vcdyns_hqbs.setPostfixString("MB");
        handler.postDelayed({
            loadAppReward {
                startActivity<CleanResultActivity>()
                finish()
            }
        }, time)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the pending delayed task, so a screen closed within 3.5 seconds never requests
        // the ad or opens the result screen.
        handler.removeCallbacksAndMessages(null)
    }
    override fun setLayoutId(): Int {
        return R.layout.spjf_ifzkwmk;
    }
}
