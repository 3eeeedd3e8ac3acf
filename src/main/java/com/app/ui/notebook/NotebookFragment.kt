/*
 * Shows the notebook entries from NotebookManager newest-first in a RecyclerView and runs a
 * selection mode for deleting them. initData calls showAdapter, which first calls resetNumber to
 * leave selection mode and then reloads realList into the adapter. The edit button toggles
 * selection mode by showing the menu layout and setting isShowSelector on every item. Child clicks
 * flip isSelector, and updateNumber recounts the selected items into number, which the delete
 * button checks before it opens the dialog. Most click actions run only inside the
 * loadInterstitial callback, and EditNotebookActivity reports back through edit.
 */
package com.app.ui.notebook

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ads.loader.loadInterstitial
import com.ads.loader.loadNative
import com.common.utils.ClickUtils
import com.common.utils.StatusBarUtils
import com.common.utils.SpUtils
import com.common.utils.ToastUtils
import com.app.ui.base.BaseFragment
import com.zj.wallpaper.methacrine.R

/**
 * 笔记本
 */
class NotebookFragment : BaseFragment(), EditDiaryInterface {
    /**
     * Created in initView; the non-null assertions below rely on initView having run before any of
     * them.
     */
    private var notebookAdapter: NotebookAdapter? = null

    /**
     * Count of items with isSelector set, recomputed by updateNumber and zeroed by resetNumber;
     * while it is 0, delete shows a toast instead of the dialog.
     */
    private var number = 0

    //当前日期
    private var cDate: IntArray = NotebookManager.getCurrentDate()

    /**
     * Reversed copy of NotebookManager.notebookList; item clicks index into it by adapter
     * position, so it must stay the list last passed to setList.
     */
    private var realList = listOf<NotebookBean>()

    /**
     * Built on the first delete and reused afterwards; its delete listener is replaced each time
     * before it is shown.
     */
    private var deleteNotebookDialog: DeleteNotebookDialog? = null

    override fun setLayoutResId(): Int {
        return R.layout.wblelx_ihqco
    }

    override fun initView() {
        // Flag read by onResume so the native ad loads once after each initView.
        SpUtils.set("is_note_na",true)
        //填充状态栏
        StatusBarUtils.setPaddingSmart(requireActivity(), requireView().findViewById<RelativeLayout>(R.id.chgla_ifpiog))
        StatusBarUtils.darkMode(requireActivity())
        //新建
        val noteAdd = requireView().findViewById<ImageView>(R.id.ykbypxh_jirdve)
        ClickUtils.doubleClick(noteAdd, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                requireActivity().loadInterstitial {
                    // A new item carries cDate as its time, and the fragment is passed as the
                    // EditDiaryInterface callback.
                    val item = NotebookBean(time = cDate)
                    //跳转新建Activity
                    EditNotebookActivity.actionStart(requireActivity(), item, this@NotebookFragment)
                }
            }
        })

        //编辑item
        val editNotebook = requireView().findViewById<TextView>(R.id.wgktkkt_lhbp)
        ClickUtils.doubleClick(editNotebook, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                requireActivity().loadInterstitial {
                    val layoutNotebookMenu = requireView().findViewById<LinearLayout>(R.id.iqtbwvc)
                    // The menu's visibility doubles as the selection-mode state: GONE enters the
                    // mode, and any other value leaves it through resetNumber.
                    if (layoutNotebookMenu.visibility == View.GONE) {
                        layoutNotebookMenu.visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.wgktkkt_lhbp).text = "取消"
                        val size = notebookAdapter!!.data.size
                        for (i in 0..<size) {
                            notebookAdapter!!.data[i].isShowSelector = true
                            notebookAdapter?.notifyDataSetChanged()
                        }
                    } else {
                        resetNumber()
                    }
                }
            }
        })


        //删除
        val notebookDelete = requireView().findViewById<TextView>(R.id.qauy)
        ClickUtils.doubleClick(notebookDelete, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                requireActivity().loadInterstitial {
                    if (number == 0) {
                        ToastUtils.showShort("请选择要删除的照相")
                    } else {
                        if (deleteNotebookDialog == null) {
                            deleteNotebookDialog =
                                DeleteNotebookDialog(requireActivity(), "是否删除照相")
                        }
                        deleteNotebookDialog!!.setOnDeleteListener(object :
                            DeleteNotebookDialog.OnClickListener {
                            override fun delete() {
                                requireActivity().loadInterstitial {
                                    // Deletes every selected item through NotebookManager, then
                                    // showAdapter reloads from it and leaves selection mode, which
                                    // also zeroes number.
                                    val size = notebookAdapter!!.data.size
                                    for (i in 0..<size) {
                                        if (notebookAdapter!!.data[i].isSelector) {
                                            NotebookManager.deleteNotebookList(notebookAdapter!!.data[i])
                                        }
                                    }
                                    showAdapter()
                                }
                            }
                        })
                        deleteNotebookDialog!!.show()
                    }
                }
            }
        })

        //适配
        notebookAdapter = NotebookAdapter()
        requireView().findViewById<RecyclerView>(R.id.zvsg).adapter = notebookAdapter
        // Registers the selector view so that its taps go to the child click listener below.
        notebookAdapter?.addChildClickViewIds(R.id.piztnw)
        notebookAdapter?.setOnItemClickListener { adapter, view, position ->
            requireActivity().loadInterstitial {
                val item = realList[position]
                // An existing item is opened with the fragment as callback, but edit reloads only
                // when the status is "add".
                EditNotebookActivity.actionStart(requireActivity(), item, this)
            }
        }
        //切换选中状态
        notebookAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.piztnw) {
                // Flips one flag and then recounts everything in updateNumber rather than
                // adjusting number by one.
                notebookAdapter!!.data[position].isSelector =
                    !notebookAdapter!!.data[position].isSelector
                notebookAdapter?.notifyDataSetChanged()
                updateNumber()
            }
        }
        //全选
        requireView().findViewById<ImageView>(R.id.zurkhvs).setOnClickListener {
            requireActivity().loadInterstitial {
                val size = notebookAdapter!!.data.size
                for (i in 0..<size) {
                    notebookAdapter!!.data[i].isSelector = true
                    notebookAdapter?.notifyDataSetChanged()
                    updateNumber()
                }
            }
        }
    }

    fun updateNumber() {
        number = 0
        val size = notebookAdapter!!.data.size
        for (i in 0..<size) {
            if (notebookAdapter!!.data[i].isSelector) {
                number++
            }
        }
        // The select-all icon depends on whether every item is selected; for example, 3 of 3
        // selected shows the first image and 2 of 3 shows the second.
        if (number == notebookAdapter!!.data.size) {
            requireView().findViewById<ImageView>(R.id.zurkhvs)
                .setImageResource(R.mipmap.bnqolrk_ojzkbv)
        } else {
            requireView().findViewById<ImageView>(R.id.zurkhvs)
                .setImageResource(R.mipmap.efbsk_qjml_aktlyz)
        }
        // The label shows the count, so two selected items give "已选2个".
        requireView().findViewById<TextView>(R.id.tkvyy_uijka).text = "已选" + number + "个"
    }

    /**
     * Leaves selection mode: hides the menu, restores the edit label, clears both flags on every
     * item, and zeroes the count and its label.
     */
    fun resetNumber() {
        requireView().findViewById<LinearLayout>(R.id.iqtbwvc).setVisibility(View.GONE)
        requireView().findViewById<TextView>(R.id.wgktkkt_lhbp).setText("编辑")
        val size = notebookAdapter!!.data.size
        for (i in 0..<size) {
            notebookAdapter!!.data[i].isShowSelector = false
            notebookAdapter!!.data[i].isSelector = false
            notebookAdapter?.notifyDataSetChanged()
        }
        number = 0
        requireView().findViewById<ImageView>(R.id.zurkhvs)
            .setImageResource(R.mipmap.efbsk_qjml_aktlyz)
        requireView().findViewById<TextView>(R.id.tkvyy_uijka).text = "已选0个"
    }

    override fun initData() {
        showAdapter()
    }

    override fun edit(status: String) {
        // Only "add" triggers a reload; any other status leaves the list as it is.
        if (status == "add") {
            resetNumber()
            showAdapter()
        }
    }

    fun showAdapter() {
        // The reset runs before loading, so the fresh list starts with no selector flags shown or
        // set.
        resetNumber()
        //获取数据
        realList = NotebookManager.notebookList.reversed()
        // Both branches set the list; the empty branch also installs an empty-state layout.
        if (!realList.isEmpty()) {
            notebookAdapter?.setList(realList)
        } else {
            notebookAdapter?.setList(realList)
            notebookAdapter?.setEmptyView(R.layout.gltm_urac_sics)
        }
    }

    override fun onResume() {
        super.onResume()
        // True only after initView has set the flag; it is cleared at once, so later resumes skip
        // the ad.
        if (SpUtils.getBoolean("is_note_na")){
            SpUtils.set("is_note_na",false)
            //原生广告
            val topAdLayout = requireView().findViewById<FrameLayout>(R.id.qhzqd)
            requireActivity().loadNative(topAdLayout)
        }
    }
}
