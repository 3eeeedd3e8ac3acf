/*
 * Lets the user switch youth mode, stored as a boolean under "youngMode". At setup the stored
 * value is read and the button shows "关闭" when the mode is on and "开启" when it is off. Each
 * guarded click opens YoungModeDialog with the current state. Only the dialog's confirm callback
 * flips the flag, switches the label and saves; cancelling changes nothing.
 */
package com.app.ui.setting

import android.os.Bundle
import com.common.utils.StatusBarUtils
import com.common.utils.SpUtils
import com.common.utils.ClickUtils
import com.app.ui.base.BaseActivity
import com.zj.wallpaper.methacrine.R
import kotlinx.android.synthetic.main.fnjy_hidatod_osrtsw.*

class YoungModeActivity:BaseActivity() {
    var isOpenMode=false;//是否开启青少年模式
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.setPaddingSmart(this,kzkaw);
        StatusBarUtils.darkMode(this,true)
        vjlail_qhdw.setOnClickListener {
            finish()
        }
        //从本地获取
         isOpenMode =SpUtils.getBoolean("youngMode", false)
        if (isOpenMode){
            akwwru_npcz.text="关闭"
        }else{
            akwwru_npcz.text="开启"
        }
        ClickUtils.doubleClick(akwwru_npcz, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                // The dialog copies isOpenMode when it is built, so a fresh one is made on each
                // click to show the current state.
                val dialog = YoungModeDialog(this@YoungModeActivity,isOpenMode)
                dialog.setOnSelectButtonListener(object : YoungModeDialog.OnSelectQuitListener {
                    override fun sure() {
                        // The label is picked from the old value before the flip: turning the mode
                        // on (false to true) shows "关闭", the action that now undoes it.
                        if (!isOpenMode){
                            akwwru_npcz.text="关闭"
                        }else{
                            akwwru_npcz.text="开启"
                        }
                        isOpenMode=!isOpenMode
                        // Saving right after each flip keeps storage in step with isOpenMode, so
                        // the next visit starts from the same state.
                        SpUtils.set("youngMode",isOpenMode)
                    }
                })
                dialog.show()
            }
        })
    }

    override fun initData() {
    }

    override fun setLayoutId(): Int {
        return R.layout.fnjy_hidatod_osrtsw;
    }
}
