/*
 * Asks the user to confirm switching youth mode on or off. The question text depends on the state
 * passed in, and a native ad is loaded into one view. The confirm button calls the listener's
 * sure() and then dismisses; the other button only dismisses. With no listener set, confirm just
 * closes the dialog.
 */
package com.app.ui.setting

import android.app.Activity
import android.content.Context
import com.ads.loader.loadNative
import com.base.dialog.BaseDialog
import com.zj.wallpaper.methacrine.R
import kotlinx.android.synthetic.main.fqiuzlp_luhwzot_ixohkd.*

class YoungModeDialog(context: Context, isOpenMode: Boolean) : BaseDialog(context) {
    private var tcontext=context;
    // Read only in init to pick the question text, so later changes to the caller's flag are not
    // seen.
    private var mIsOpenMode=isOpenMode;
    private val contentViewId = R.layout.fqiuzlp_luhwzot_ixohkd
    override fun init() {
        (tcontext as Activity).loadNative(ebdes, 1)
        if(mIsOpenMode){
            rckcrnb_bktog.text="确认关闭青少年模式吗？"
        }else{
            rckcrnb_bktog.text="确认开启青少年模式吗？"
        }
        phns.setOnClickListener {
            listener?.sure()
            dismiss();
        }
        rwvmxa.setOnClickListener {
            dismiss();
        }
    }

    override fun getContentViewId(): Int {
       return  contentViewId
    }

    interface OnSelectQuitListener {
        fun sure()
    }

    var listener: OnSelectQuitListener? = null

    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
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
}
