package com.galrato.ersfdc.bhgtrd

import com.evnelia.ui.ring.adapter.SearchRingAdapter
import com.evnelia.ui.ring.bean.RingListBean

class SearchPlayListener(private val owner: RingtoneFragment) : SearchRingAdapter.Linstener {
    override fun onPlay(position: Int, bean: RingListBean.Data) {
        // Tapping the row that is already playing pauses it and clears every playing flag.
        if (owner.isPlaying() && owner.mSearchPosition == position) {
            owner.pause()

            owner.searchList.forEach { it.playing = false }
            owner.newSearchAdapter?.notifyDataSetChanged()
        } else {
            // Otherwise the tapped item plays, only rows with its id are flagged, and the hot and
            // new lists are cleared.
            owner.type = 1
            owner.play(owner.searchList[position].audiourl)
            owner.searchList.forEach { data_ ->
                data_.playing = data_.id == owner.searchList[position].id
            }
            owner.newSearchAdapter?.notifyDataSetChanged()

            owner.ringHotList.forEach { it.playing = false }
            owner.loadHotUi()

            owner.ringNewList.forEach { it.playing = false }
            owner.ringListAdapter?.notifyDataSetChanged()
        }
        // The position is stored in both branches, so the next tap on the same row toggles
        // playback.
        owner.mSearchPosition = position
    }

    override fun onSet(bean: RingListBean.Data) {
        owner.toSettingCLorRing(bean)
    }
}
