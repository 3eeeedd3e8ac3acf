package com.galrato.ersfdc.bhgtrd

import com.network.api.ApiClient
import com.evnelia.ui.ring.bean.RingListBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zj.wallpaper.methacrine.R
import java.util.UUID

/**
 * Loads one page of 10 ringtones for the category. When owner.from is 0 it replaces the owner's
 * list; otherwise it appends to it.
 */
class RingListFetcher(
    private val owner: RingtoneFragment,
    private val category: String
) {
    suspend fun fetch() {
        try {
            val map = HashMap<String, Any>()
            map["a"] = category
            map["id"] = owner.subNewId!!
            map["px"] = owner.from
            map["ps"] = 10
            // A new random value is sent on every request: a UUID with its dashes removed, 32
            // characters long.
            map["tc"] = UUID.randomUUID().toString().replace("-", "")
            val ringBeanData = ApiClient(2).getService().getColumnList(map)
            // The refresh or load-more indicator is finished before the null check, so it stops
            // even when no data comes back.
            if (owner.from == 0) {
                owner.view!!
                    .findViewById<SmartRefreshLayout>(R.id.vaea_vhczouj)?.finishRefresh()
            } else {
                owner.view!!
                    .findViewById<SmartRefreshLayout>(R.id.vaea_vhczouj)?.finishLoadMore()
            }
            if (ringBeanData.data == null) return
            // A page shorter than the page size means there is nothing more to load
            if (ringBeanData.data!!.size < 10) {
                owner.view!!
                    .findViewById<SmartRefreshLayout>(R.id.vaea_vhczouj)?.setEnableLoadMore(false)
            } else {
                owner.view!!
                    .findViewById<SmartRefreshLayout>(R.id.vaea_vhczouj)?.setEnableLoadMore(true)
            }
            if (owner.from == 0) {
                // The first page becomes the list that later pages are appended to.
                owner.ringNewList = ringBeanData.data as MutableList<RingListBean.Data>
                owner.ringListAdapter?.setNewInstance(owner.ringNewList)
            } else {
                owner.ringNewList.addAll(ringBeanData.data as MutableList<RingListBean.Data>)
                owner.ringListAdapter?.setList(owner.ringNewList)
            }
            owner.ringListAdapter?.buttonListener = RingButtonListener(owner)
        } catch (e: Exception) {
            // The indicator must also be finished on failure, or it keeps spinning.
            if (owner.from == 0) {
                owner.view!!
                    .findViewById<SmartRefreshLayout>(R.id.vaea_vhczouj)?.finishRefresh()
            } else {
                owner.view!!
                    .findViewById<SmartRefreshLayout>(R.id.vaea_vhczouj)?.finishLoadMore()
            }
            owner.toException(e)
        }
    }
}
