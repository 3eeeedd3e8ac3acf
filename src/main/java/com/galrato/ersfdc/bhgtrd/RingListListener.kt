package com.galrato.ersfdc.bhgtrd

import com.ads.manager.loadInterstitial
import com.app.ringtone.home.adapter.RingListAdapter
import com.app.ringtone.home.bean.RingListBean

class RingListListener(private val fragment: RingtoneFragment) : RingListAdapter.Linstener {

    /**
     * Tapping the row that is already playing pauses it; any other tap plays that row and clears
     * the playing flag in the search and hot lists.
     */
    override fun onPlay(position: Int, bean: RingListBean.Data) {
        // The interstitial is requested on every tap with an empty callback, so playback does not
        // wait for it.
        fragment.requireActivity().loadInterstitial {

        }
        if (fragment.isPlaying && fragment.mNewPosition == position) {
            fragment.pause()
            fragment.ringNewList.forEach {
                it.playing = false
            }
            fragment.ringListAdapter?.notifyDataSetChanged()
        } else {
            fragment.type = 0
            fragment.play(fragment.ringNewList[position].audiourl)
            fragment.ringNewList.forEach {
                it.playing = it.id == fragment.ringNewList[position].id
            }
            fragment.ringListAdapter?.notifyDataSetChanged()
            fragment.searchList.forEach {
                it.playing = false
            }
            fragment.newSearchAdapter?.notifyDataSetChanged()

            fragment.ringHotList.forEach {
                it.playing = false
            }
            fragment.loadHotUi()
        }
        // Stored in both branches so the next tap can tell a pause from a new play.
        fragment.mNewPosition = position
    }

    override fun onSet(bean: RingListBean.Data) {
        fragment.toSettingCLorRing(bean)
    }

}
