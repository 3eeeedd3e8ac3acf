/*
 * Loads the three-item list for the sub-column whose id LoadColumnsCoroutine stored in subHotId,
 * then wires up the UI for it. subHotId must be set first, or the `!!` throws and the catch
 * reports it through toException. ringHotList is replaced whenever data comes back. The hot UI is
 * redrawn and the click handlers are attached only when exactly three items arrive. Each of the
 * three slots gets two double-click handlers: the play icon calls hotClick with the slot index,
 * and a second icon passes that slot's item to toSettingCLorRing.
 */
package com.telderix.app.ring

import android.widget.ImageView
import com.telderix.app.ring.bean.RingBean
import com.common.utils.ClickUtils
import com.network.api.ApiClient
import com.zj.wallpaper.methacrine.R
import java.util.UUID

class LoadRingListCoroutine(
    private val query: String,
    private val fragment: RingFragment
) {

    suspend fun load() {
        try {
            val map = hashMapOf<String, Any>()
            map["a"] = query
            map["id"] = fragment.subHotId!!
            // The request has the same keys as in LoadColumnsCoroutine, but id and px come from
            // the fragment, and ps is 3 here instead of 20.
            map["px"] = fragment.from
            map.put("tc", UUID.randomUUID().toString().replace("-", ""))
            map["ps"] = 3
            val bean = ApiClient(2).getService().getColumnList(map)
            // Null data keeps the previous ringHotList and UI and reports no error.
            if (bean.data == null) return
            fragment.ringHotList = bean.data as MutableList<RingBean.Data>
            // Any other size still replaces the list, but nothing is redrawn and no handlers are
            // attached.
            if (fragment.ringHotList.size == 3) {
                fragment.loadHotUi()
                // requireView throws if the fragment has no view, and the catch below reports that
                // exception.
                ClickUtils.doubleClick(fragment.requireView().findViewById<ImageView>(R.id.first_hot_play), object : ClickUtils.OnEvent {
                    override fun onEventClick() {
                        fragment.hotClick(0)
                    }
                })
                ClickUtils.doubleClick(fragment.requireView().findViewById<ImageView>(R.id.vlkh), object : ClickUtils.OnEvent {
                    override fun onEventClick() {
                        // The list is read when the click happens, so a later replacement of
                        // ringHotList changes which item is passed.
                        fragment.toSettingCLorRing(fragment.ringHotList[0])
                    }
                })
                ClickUtils.doubleClick(fragment.requireView().findViewById<ImageView>(R.id.second_hot_play), object : ClickUtils.OnEvent {
                    override fun onEventClick() {
                        fragment.hotClick(1)
                    }
                })
                ClickUtils.doubleClick(fragment.requireView().findViewById<ImageView>(R.id.qqmh), object : ClickUtils.OnEvent {
                    override fun onEventClick() {
                        fragment.toSettingCLorRing(fragment.ringHotList[1])
                    }
                })
                ClickUtils.doubleClick(fragment.requireView().findViewById<ImageView>(R.id.third_hot_play), object : ClickUtils.OnEvent {
                    override fun onEventClick() {
                        fragment.hotClick(2)
                    }
                })
                ClickUtils.doubleClick(fragment.requireView().findViewById<ImageView>(R.id.afjt), object : ClickUtils.OnEvent {
                    override fun onEventClick() {
                        fragment.toSettingCLorRing(fragment.ringHotList[2])
                    }
                })
            }

        } catch (e: Exception) {
            fragment.toException(e)
        }
    }

}
