/*
 * Shows a paper-ball dustbin whose fill level is an integer kept in SpUtils under the key
 * "dustbinCount", and lets the user add one ball or empty the bin. initView sets up a RecyclerView
 * with a DustbinAdapter and registers two click handlers. Each handler does its work inside
 * callbacks passed to the ads loader functions, so the count changes only when those callbacks
 * run. After every change setData is called: it refills the adapter from DustbinManager, then
 * shows or hides views based on the stored count. The count and DustbinManager's list are separate
 * stores, and only the clear path resets both.
 */
package com.quararo.page.dustbin

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.ads.loader.loadFull
import com.ads.loader.loadInterstitial
import com.ads.loader.loadNative
import com.common.utils.ClickUtils
import com.common.utils.SpUtils
import com.common.utils.StatusBarUtils
import com.common.utils.ToastUtils
import com.app.ui.base.BaseFragment
import com.app.ui.dialog.DustbinInputDialog
import com.app.ui.dialog.DustbinManager
import com.google.android.flexbox.FlexboxLayoutManager
import com.zj.wallpaper.methacrine.R
import com.zj.wallpaper.methacrine.ui.dustbin.DustbinAdapter

class DustbinFragment : BaseFragment() {
    override fun setLayoutResId(): Int {
        return R.layout.xduk_jyiyc_ukezkpm
    }

    override fun onResume() {
        super.onResume()
        // A native ad is requested into the tlnyehe container on every resume, not just once, so
        // each return to this fragment issues a fresh request.
        requireActivity().loadNative(requireView().findViewById<FrameLayout>(R.id.tlnyehe))
    }

    override fun initView() {
        StatusBarUtils.setPaddingSmart(requireActivity(),requireView().findViewById<RelativeLayout>(R.id.kzkaw))
        StatusBarUtils.darkMode(requireActivity(),false)
        // FlexboxLayoutManager wraps items onto new rows like words in a line of text, instead of
        // stacking them in a single column.
        requireView().findViewById<RecyclerView>(R.id.tmuz).layoutManager =  FlexboxLayoutManager(requireActivity())
        // The adapter is stored in the field before setData runs. getDustbinList uses a safe call,
        // so while the field is still null it would skip filling the list without any error.
        dustbinAdapter = DustbinAdapter(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.tmuz).adapter = dustbinAdapter
        // The first render uses whatever count and list are already stored, so a non-empty bin
        // appears immediately on open.
        setData()

        // The add flow is nested: the interstitial callback opens the input dialog, confirming it
        // triggers the full-screen ad callback, and only inside that last callback is the count
        // changed.
        ClickUtils.doubleClick(requireView().findViewById<ImageView>(R.id.qhrps), object : ClickUtils.OnEvent{
            override fun onEventClick() {
                requireActivity().loadInterstitial {
                    val dialog = DustbinInputDialog(requireActivity())
                    dialog.setOnSure(object : DustbinInputDialog.OnClickListener {
                        override fun sure() {
                            requireActivity().loadFull(false){
                                // The cap is checked before incrementing, so stored counts 0 to
                                // 999 go up by one and the value stops at exactly 1000. For
                                // example, 999 becomes 1000, and the next confirm only shows the
                                // limit toast and writes nothing.
                                if (SpUtils.getInt("dustbinCount",0) < 1000) {
                                    SpUtils.set("dustbinCount",SpUtils.getInt("dustbinCount",0) + 1)
                                    // setData runs after the write so that it reads the new count
                                    // from SpUtils.
                                    setData()
                                } else {
                                    ToastUtils.showShort("最多支持丢入1000个纸团")
                                }
                            }
                        }
                    })
                    dialog.show()
                }
            }

        })
        // The clear flow also starts from an interstitial callback. A second interstitial
        // callback, after the user confirms, performs the reset.
        ClickUtils.doubleClick(requireView().findViewById<ImageView>(R.id.hlxpwdn), object : ClickUtils.OnEvent{
            override fun onEventClick() {
                requireActivity().loadInterstitial {
                    // With a count of 0 the tap ends after the first interstitial callback and no
                    // dialog opens, so there is never a confirm step for an empty bin.
                    if (SpUtils.getInt("dustbinCount", 0) > 0) {
                        val dialog = ClearDustbinDialog(requireActivity())
                        dialog.setOnSelectButtonListener(object : ClearDustbinDialog.OnSelectQuitListener {
                            override fun sure() {
                                requireActivity().loadInterstitial {
                                    // Both the count and DustbinManager's list are reset before
                                    // setData. If only the count were reset, the count-driven
                                    // views would hide but the adapter would still show the old
                                    // items.
                                    SpUtils.set("dustbinCount", 0)
                                    DustbinManager.clearDustbin()
                                    setData()
                                    // The completion dialog is shown only after the views have
                                    // been redrawn in their empty state.
                                    ClearDoneDialog(requireActivity()).show()
                                }
                            }
                        })
                        dialog.show()
                    }
                }
            }
        })
    }

    override fun initData() {
    }

    /**
     * This field is null until initView assigns it, and only getDustbinList reads it.
     */
    private var dustbinAdapter:DustbinAdapter?=null

    // 定义设置数据用于更新ui的方法
     fun setData() {
        // The list is refreshed first, then the view states are derived from the count alone.
        // requireView throws if the fragment currently has no view, so this must only be called
        // while the view exists.
        getDustbinList()
        if (SpUtils.getInt("dustbinCount",0) > 0) {
            requireView().findViewById<LottieAnimationView>(R.id.ztkf_adxkuqe).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.kbsdr).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.zaab_tzlcox).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.tmuz).visibility= View.VISIBLE

            // For counts 1 to 9, this shows the first N of nine images in a fixed order. For
            // example, count 3 makes mbfrtde_fionncd, gtzfude and msotblg_evomxu visible. Any
            // count above 9, such as 250, falls to else and shows all nine, so the picture stops
            // growing at nine. Images are only ever switched on here, never hidden. This stays
            // consistent because the count only rises by one or drops to 0, and the 0 branch hides
            // all nine.
            when (SpUtils.getInt("dustbinCount",0)) {
                1 -> {
                    requireView().findViewById<ImageView>(R.id.mbfrtde_fionncd).visibility = View.VISIBLE
                }
                2 -> {
                    requireView().findViewById<ImageView>(R.id.mbfrtde_fionncd).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.gtzfude).visibility = View.VISIBLE
                }
                3 -> {
                    requireView().findViewById<ImageView>(R.id.mbfrtde_fionncd).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.gtzfude).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.msotblg_evomxu).visibility = View.VISIBLE
                }
                4 -> {
                    requireView().findViewById<ImageView>(R.id.mbfrtde_fionncd).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.gtzfude).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.msotblg_evomxu).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.yypwp_yqrcq).visibility = View.VISIBLE
                }
                5 -> {
                    requireView().findViewById<ImageView>(R.id.mbfrtde_fionncd).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.gtzfude).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.msotblg_evomxu).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.yypwp_yqrcq).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.qypxbjl_wuyoed).visibility = View.VISIBLE
                }
                6 -> {
                    requireView().findViewById<ImageView>(R.id.mbfrtde_fionncd).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.gtzfude).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.msotblg_evomxu).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.yypwp_yqrcq).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.qypxbjl_wuyoed).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.cuhj).visibility = View.VISIBLE
                }
                7 -> {
                    requireView().findViewById<ImageView>(R.id.mbfrtde_fionncd).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.gtzfude).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.msotblg_evomxu).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.yypwp_yqrcq).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.qypxbjl_wuyoed).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.cuhj).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.urtwjja).visibility = View.VISIBLE
                }
                8 -> {
                    requireView().findViewById<ImageView>(R.id.mbfrtde_fionncd).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.gtzfude).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.msotblg_evomxu).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.yypwp_yqrcq).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.qypxbjl_wuyoed).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.cuhj).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.urtwjja).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.sddj_kqmll).visibility = View.VISIBLE
                }
                9 -> {
                    requireView().findViewById<ImageView>(R.id.mbfrtde_fionncd).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.gtzfude).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.msotblg_evomxu).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.yypwp_yqrcq).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.qypxbjl_wuyoed).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.cuhj).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.urtwjja).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.sddj_kqmll).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.yufcp_emrwdl).visibility = View.VISIBLE
                }
                else -> {
                    requireView().findViewById<ImageView>(R.id.mbfrtde_fionncd).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.gtzfude).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.msotblg_evomxu).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.yypwp_yqrcq).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.qypxbjl_wuyoed).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.cuhj).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.urtwjja).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.sddj_kqmll).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.yufcp_emrwdl).visibility = View.VISIBLE
                }
            }
        } else {
            // A count of 0, or any non-positive stored value, hides the animation, kbsdr, the list
            // and all nine images, and shows zaab_tzlcox in their place.
            requireView().findViewById<LottieAnimationView>(R.id.ztkf_adxkuqe).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.kbsdr).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.zaab_tzlcox).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.tmuz).visibility= View.GONE

            requireView().findViewById<ImageView>(R.id.mbfrtde_fionncd).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.gtzfude).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.msotblg_evomxu).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.yypwp_yqrcq).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.qypxbjl_wuyoed).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.cuhj).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.urtwjja).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.sddj_kqmll).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.yufcp_emrwdl).visibility = View.GONE
        }
    }

    // 定义获取垃圾桶列表的方法
    private fun getDustbinList() {
        // Passes DustbinManager's current list to the adapter through setNewInstance. Nothing
        // happens while dustbinAdapter is still null.
        dustbinAdapter?.setNewInstance(DustbinManager.getDustbinList())
    }
}
