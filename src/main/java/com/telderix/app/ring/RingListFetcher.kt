/*
 * Loads one page of ring items for a category into the owning fragment and drives its
 * pull-to-refresh layout. Request values come from the owner's subNewId and from. The first page
 * (from is 0) ends the refresh spinner, and any later page ends load-more. Page length then
 * switches load-more on or off, and ringNewList with its adapter is replaced or extended. Any
 * failure, including a null subNewId, ends the spinner and goes to owner.toException.
 */
package com.telderix.app.ring

import com.network.api.ApiClient
import com.telderix.app.ring.bean.RingBean
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zj.wallpaper.methacrine.R
import java.util.UUID

class RingListFetcher(
    private val owner: RingFragment,
    private val category: String
) {
    suspend fun fetch() {
        try {
            val map = HashMap<String, Any>()
            map["a"] = category
            // A null subNewId throws here, and the catch below handles it.
            map["id"] = owner.subNewId!!
            map["px"] = owner.from
            map["ps"] = 10
            // A fresh 32-character value without dashes is made on every call.
            map["tc"] = UUID.randomUUID().toString().replace("-", "")
            val ringBeanData = ApiClient(2).getService().getColumnList(map)
            if (owner.from == 0) {
                owner.view!!
                    .findViewById<SmartRefreshLayout>(R.id.ring_refresh_layout)?.finishRefresh()
            } else {
                owner.view!!
                    .findViewById<SmartRefreshLayout>(R.id.ring_refresh_layout)?.finishLoadMore()
            }
            // The spinner is already stopped, so a null page leaves load-more as it was.
            if (ringBeanData.data == null) return
            // A page shorter than the page size means there is nothing more to load
            if (ringBeanData.data!!.size < 10) {
                // For example, 7 items turn load-more off, while 10 keep it on.
                owner.view!!
                    .findViewById<SmartRefreshLayout>(R.id.ring_refresh_layout)?.setEnableLoadMore(false)
            } else {
                owner.view!!
                    .findViewById<SmartRefreshLayout>(R.id.ring_refresh_layout)?.setEnableLoadMore(true)
            }
            if (owner.from == 0) {
                // A first page replaces the list outright, and later pages below append to it.
                owner.ringNewList = ringBeanData.data as MutableList<RingBean.Data>
                owner.ringListAdapter?.setNewInstance(owner.ringNewList)
            } else {
                owner.ringNewList.addAll(ringBeanData.data as MutableList<RingBean.Data>)
                owner.ringListAdapter?.setList(owner.ringNewList)
            }
            owner.ringListAdapter?.setButtonListener(RingListListener(owner))
        } catch (e: Exception) {
            // With the view destroyed (the request may have been cancelled with it) there is
            // nothing left to finish or show.
            if (owner.view == null) return
            if (owner.from == 0) {
                owner.view!!
                    .findViewById<SmartRefreshLayout>(R.id.ring_refresh_layout)?.finishRefresh()
            } else {
                owner.view!!
                    .findViewById<SmartRefreshLayout>(R.id.ring_refresh_layout)?.finishLoadMore()
            }
            owner.toException(e)
        }
    }
}
