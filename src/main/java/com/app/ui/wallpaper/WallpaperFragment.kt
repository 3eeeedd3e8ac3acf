/*
 * Builds a wallpaper screen: a five-column grid of category chips above a three-column grid of
 * images from the chosen category. initView loads the full table from initWallpaperImage and fills
 * the five categories. It then selects the first category and filters the table by name into
 * wallpaperBottomList, which the lower adapter shows. A chip tap repeats that selection and filter
 * on the same lists. A saved "is_wall" flag, set in initView and cleared in onResume, limits
 * loadNative to the first resume after each initView.
 */
package com.app.ui.wallpaper

import android.graphics.Paint
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ads.loader.loadInterstitial
import com.ads.loader.loadNative
import com.common.utils.SpUtils
import com.common.utils.StatusBarUtils
import com.common.utils.ClickUtils
import com.common.utils.ClickUtils.doubleClick
import com.app.ui.wallpaper.adapter.WallpaperAdapter
import com.app.ui.wallpaper.adapter.WallpaperTopAdapter
import com.app.ui.wallpaper.bean.WallpaperBean
import com.app.ui.base.BaseFragment
import com.prisanex.app.activity.SettingActivity
import com.app.ui.web.WebHelper
import com.prisanex.app.ui.WallpaperDetailActivity
import com.zj.wallpaper.methacrine.R
import org.jetbrains.anko.support.v4.startActivity

class WallpaperFragment : BaseFragment() {
    private var wallpaperAdapter: WallpaperAdapter? = null
    private var wallpaperTopAdapter: WallpaperTopAdapter? = null
    /**
     * Full table of all images; categories are matched against it by name, not by index.
     */
    private var wallpaperAllList: List<WallpaperBean> = ArrayList()
    /**
     * The same instance is handed to the top adapter, so the selected flags set on its entries are
     * what the chips show.
     */
    private var wallpaperTopList: MutableList<WallpaperBean> = ArrayList()
    /**
     * Cleared and refilled in place on each category change, then passed to the adapter again.
     */
    private var wallpaperBottomList: MutableList<WallpaperBean> = ArrayList()
    /**
     * Current category name; it is read at click time, so the list screen always gets the latest
     * chip's name.
     */
    var subName: String = ""

    override fun setLayoutResId(): Int {
        return R.layout.dszwik_mgbmg
    }

    override fun initView() {
        // Pairs with onResume: only the first resume after this call sees true and loads the
        // native view.
        SpUtils.set("is_wall", true)
        val statusBar = requireView().findViewById<RelativeLayout>(R.id.uioycu)
        StatusBarUtils.setPaddingSmart(requireActivity(), statusBar)
        StatusBarUtils.darkMode(requireActivity(), true)

        //全部图集
        wallpaperAllList = initWallpaperImage()
        //顶部主类型
        initWallpaperTop()
        requireView().findViewById<RecyclerView>(R.id.libca_hezbb)
            .setLayoutManager(GridLayoutManager(requireActivity(), 5, RecyclerView.VERTICAL, false))
        wallpaperTopAdapter = WallpaperTopAdapter()
        requireView().findViewById<RecyclerView>(R.id.libca_hezbb).setAdapter(wallpaperTopAdapter)
        // Index 0 is safe because initWallpaperTop has just filled exactly five entries; its
        // return value is unused since it fills the field directly.
        wallpaperTopList[0].selected = true
        subName = wallpaperTopList[0].name
        wallpaperTopAdapter?.setNewInstance(wallpaperTopList)
        // Only position is used; it indexes wallpaperTopList, which holds the same order the
        // adapter shows.
        wallpaperTopAdapter?.setOnItemClickListener { adapter, view, position ->
            requireActivity().loadInterstitial {}
            subName = wallpaperTopList[position].name
            // Selection is by name, so exactly one chip is marked. Tapping position 2, for
            // example, sets subName to "美食" and unmarks the other four.
            wallpaperTopList.forEach {
                it.selected = (it.name == subName)
            }
            wallpaperBottomList.clear()
            // Of the 30 table entries, the 6 whose name equals subName are copied, so the lower
            // grid always shows six images.
            wallpaperAllList.forEach {
                if (it.name == subName) {
                    wallpaperBottomList.add(it)
                }
            }
            wallpaperAdapter?.setNewInstance(wallpaperBottomList)
            wallpaperTopAdapter?.notifyDataSetChanged()
            wallpaperAdapter?.notifyDataSetChanged()
        }

        //底部图集
        wallpaperBottomList.clear()
        wallpaperAllList.forEach {
            if (it.name == subName) {
                wallpaperBottomList.add(it)
            }
        }

        requireView().findViewById<RecyclerView>(R.id.tbgfh)?.setLayoutManager(GridLayoutManager(requireActivity(), 3))
        wallpaperAdapter = WallpaperAdapter()
        // Opening the detail screen happens only inside the loadInterstitial callback, with the
        // value the adapter hands to then.
        wallpaperAdapter?.then = {
            requireActivity().loadInterstitial {
                WallpaperDetailActivity.actionStart(requireActivity(), it)
            }
        }
        wallpaperAdapter?.setNewInstance(wallpaperBottomList)
        requireView().findViewById<RecyclerView>(R.id.tbgfh)?.setAdapter(wallpaperAdapter)
        requireView().findViewById<ImageView>(R.id.zmunc).doubleClick(object :
            ClickUtils.OnEvent {
            override fun onEventClick() {
                requireActivity().loadInterstitial {
                    startActivity<SettingActivity>()
                }
            }
        })

        //直接查看图集
        requireView().findViewById<TextView>(R.id.bckwh_zsku).doubleClick(object :
            ClickUtils.OnEvent {
            override fun onEventClick() {
                requireActivity().loadInterstitial {
                    // Passes the current category under the key "wallpaper_type".
                    startActivity<WallpaperListActivity>("wallpaper_type" to subName)
                }
            }
        })

        //跳转工信部网址
        requireView().findViewById<TextView>(R.id.pkprf_lzgg).getPaint().flags = Paint.UNDERLINE_TEXT_FLAG;
        requireView().findViewById<TextView>(R.id.pkprf_lzgg).doubleClick(object :
            ClickUtils.OnEvent {
            override fun onEventClick() {
                requireActivity().loadInterstitial {
                    // Opens the record-query page in the in-app web view, titled with the string
                    // below.
                    WebHelper.showWeb(
                        requireActivity(),
                        "https://beian.miit.gov.cn/#/Integrated/recordQuery",
                        "ICP/IP地址/域名信息备案管理系统"
                    )
                }
            }
        })
    }

    /**
     * Fills the list with the five categories, afresh on each call: initView runs again when the
     * view is rebuilt.
     */
    private fun initWallpaperTop(): List<WallpaperBean> {
        // Clearing first keeps the list at five entries when initView runs again on a rebuilt
        // view.
        wallpaperTopList.clear()
        //提供5个类型模块（眼睛保健，城市，美食，风景，萌宠）
        wallpaperTopList.add(WallpaperBean(-1, 0, "护眼", ""))
        wallpaperTopList.add(WallpaperBean(-1, 1, "城市", ""))
        wallpaperTopList.add(WallpaperBean(-1, 2, "美食", ""))
        wallpaperTopList.add(WallpaperBean(-1, 3, "风景", ""))
        wallpaperTopList.add(WallpaperBean(-1, 4, "萌宠", ""))
        return wallpaperTopList
    }

    override fun initData() {
    }

    override fun onResume() {
        super.onResume()
        // The flag is reset before loading, so later resumes skip loadNative until initView sets
        // it again.
        if (SpUtils.getBoolean("is_wall")) {
            SpUtils.set("is_wall", false)
            requireActivity().loadNative(requireView().findViewById<FrameLayout>(R.id.lmjvjlh_auwz))
        }
    }
}

/**
 * The wallpaper table: six images for each of the five categories, under the setting
 * "wallpaper_base_url" when set, else the image server's own address.
 */
internal fun initWallpaperImage(): List<WallpaperBean> {
    val base = SpUtils.getString("wallpaper_base_url").ifEmpty { "https://wallpaper-cdn.example/" }
    val wallpaperList = ArrayList<WallpaperBean>()
    // 1 until 7 yields 1 to 6, giving six images per category named 1.jpg to 6.jpg. The first
    // argument, 0 to 4 across the loops, follows the category order of the top list.
    for (i in 1 until 7) {
        //护眼
        wallpaperList.add(
            WallpaperBean(
                0,
                i,
                "护眼",
                "${base}bizhi/eye/${i}.jpg"
            )
        )
    }
    for (i in 1 until 7) {
        //城市
        wallpaperList.add(
            WallpaperBean(
                1,
                i,
                "城市",
                "${base}bizhi/city/${i}.jpg"
            )
        )
    }
    for (i in 1 until 7) {
        //美食
        wallpaperList.add(
            WallpaperBean(
                2,
                i,
                "美食",
                "${base}bizhi/delicacy/${i}.jpg"
            )
        )
    }
    for (i in 1 until 7) {
        //风景
        wallpaperList.add(
            WallpaperBean(
                3,
                i,
                "风景",
                "${base}bizhi/landscape/${i}.jpg"
            )
        )
    }
    for (i in 1 until 7) {
        //萌宠
        wallpaperList.add(
            WallpaperBean(
                4,
                i,
                "萌宠",
                "${base}bizhi/animal/${i}.jpg"
            )
        )
    }
    // 30 entries, grouped by category in the order of the top list.
    return wallpaperList

}
