/*
 * Handles the play and set buttons of search results, while onSet is handed straight to the owner.
 */
package com.telderix.app.ring

import com.telderix.app.ring.adapter.RingListAdapter
import com.telderix.app.ring.bean.RingBean

class SearchPlayListener(private val owner: RingFragment) : RingListAdapter.Linstener {
    override fun onPlay(position: Int, bean: RingBean.Data) {
        // A second tap on the search item that is already playing pauses it, and any other tap
        // starts the tapped item.
        if (owner.isPlaying && owner.type == 1 && owner.mSearchPosition == position) {
            owner.pause()

            owner.searchList.forEach { it.isPlaying = false }
            owner.newSearchAdapter?.notifyDataSetChanged()
        } else {
            owner.type = 1
            owner.play(owner.searchList[position].audiourl)
            owner.searchList.forEach { data_ ->
                data_.isPlaying = data_.id == owner.searchList[position].id
            }
            owner.newSearchAdapter?.notifyDataSetChanged()

            owner.ringHotList.forEach { it.isPlaying = false }
            owner.loadHotUi()

            owner.ringNewList.forEach { it.isPlaying = false }
            owner.ringListAdapter?.notifyDataSetChanged()
        }
        // Recorded on every tap so the next tap can tell a repeat from a new item.
        owner.mSearchPosition = position
    }

    override fun onSet(bean: RingBean.Data) {
        owner.toSettingCLorRing(bean)
    }
}
