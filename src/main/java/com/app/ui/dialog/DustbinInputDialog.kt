/*
 * Collects a text note in a dialog and turns it into a saved dustbin item. On init it loads a
 * native ad, picks the next item id, restores any unsaved draft from preferences and keeps a
 * character counter in step with the text field. The cancel button waits for the interstitial
 * callback, then saves the current text as the draft and closes. The confirm button, for non-blank
 * text, clears the draft, stores the item through DustbinManager, calls the listener and closes.
 */
package com.app.ui.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.FrameLayout
import android.widget.TextView
import com.common.utils.click
import com.ads.loader.loadInterstitial
import com.ads.loader.loadNative
import com.app.ui.widget.ContentEditText
import com.base.dialog.BaseDialog
import com.common.utils.SpUtils
import com.zj.wallpaper.methacrine.R

class DustbinInputDialog(var mContext: Context) : BaseDialog(mContext) {

    private var onClickListener: OnClickListener? = null
    /**
     * Picked once per init and written to preferences only when an item is saved.
     */
    private var dustbinId: Int = 0

    override fun init() {
        // The Context given to the constructor must be an Activity, or this cast throws.
        val activity = mContext as Activity
        val frameLayout: FrameLayout = findViewById(R.id.xmrml)
        activity.loadNative(frameLayout, 1)
        // An empty list restarts ids at 1; otherwise the id is the last saved id plus one, e.g. a
        // stored 4 gives 5.
        dustbinId =
            if (DustbinManager.getDustbinList().size == 0) 1 else getDustbinId() + 1;
        if (!SpUtils.getString("dustbin_history").isNullOrEmpty()) {
            findViewById<ContentEditText>(R.id.fgspo_fiio).setText(SpUtils.getString("dustbin_history"))
            // The counter shows the restored draft's length, e.g. 12 characters reads "12/1000";
            // with no draft it keeps its layout text until the first edit.
            findViewById<TextView>(R.id.iyljonf).setText(findViewById<ContentEditText>(R.id.fgspo_fiio).getText().toString().length.toString()+"/1000")
        }
        findViewById<ContentEditText>(R.id.fgspo_fiio).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                findViewById<TextView>(R.id.iyljonf).setText(findViewById<ContentEditText>(R.id.fgspo_fiio).getText().toString().length.toString()+"/1000")
            }
        })
        findViewById<TextView>(R.id.qxtwzb_qlewl).click {
            (mContext as Activity).loadInterstitial {
                // Keep the unsaved draft for the next time the dialog opens
                SpUtils.set("dustbin_history", findViewById<ContentEditText>(R.id.fgspo_fiio).getText().toString())
                dismiss()
            }
        }
        findViewById<TextView>(R.id.vlax).click {
            // Blank or whitespace-only text does nothing: the dialog stays open and the draft is
            // kept.
            if (TextUtils.isEmpty(
                    findViewById<ContentEditText>(R.id.fgspo_fiio).getText().toString().trim()
                )
            ) {
                return@click
            }
            // The draft is cleared first so the next dialog opens empty.
            SpUtils.set("dustbin_history", "")
            toAddDustbin()
            // Called after the insert, so the listener can read the new item from the stored list.
            onClickListener?.sure()
            dismiss()
        }
    }

    private fun toAddDustbin() {
        // Saving the id here makes the next dialog's id one higher.
        setDustbinId(dustbinId)
        val dustbin = DustbinItem()
        dustbin.id = dustbinId
        // Surrounding spaces are dropped, so "  note " is stored as "note".
        dustbin.content = findViewById<ContentEditText>(R.id.fgspo_fiio).getText().toString().trim()
        DustbinManager.insertDustbin(dustbin)
    }

    fun setDustbinId(id: Int) {
        SpUtils.set("dustbin_id", id)
    }

    fun getDustbinId(): Int {
        return SpUtils.getInt("dustbin_id")
    }

    override fun getContentViewId(): Int {
        return R.layout.tslt_kjjay_ihnhmd
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    interface OnClickListener {
        fun sure()
    }

    fun setOnSure(onClickListener: OnClickListener) {
        this.onClickListener = onClickListener
    }
}
