/*
 * Handles adapter callbacks for the new-ring list. A tap on the row that is already playing (type
 * 0 and the same position) pauses playback and clears every flag in the list. Any other tap plays
 * that row, flags only that row, and clears the flags in the search and hot lists. mNewPosition is
 * updated in both cases so the next tap can be checked against it.
 */
package com.telderix.app.ring

import com.ads.loader.loadInterstitial
import com.telderix.app.ring.adapter.RingListAdapter
import com.telderix.app.ring.bean.RingBean

class RingListListener(private val fragment: RingFragment) : RingListAdapter.Linstener {

    override fun onPlay(position: Int, bean: RingBean.Data) {
        // An interstitial is requested on every play tap, and the empty callback means nothing
        // here depends on it.
        fragment.requireActivity().loadInterstitial {

        }
        if (fragment.isPlaying && fragment.type == 0 && fragment.mNewPosition == position) {
            fragment.pause()
            fragment.ringNewList.forEach {
                it.isPlaying = false
            }
            fragment.ringListAdapter?.notifyDataSetChanged()
        } else {
            fragment.type = 0
            fragment.play(fragment.ringNewList[position].audiourl)
            fragment.ringNewList.forEach {
                // Rows are matched by id, so rows that share an id are all flagged.
                it.isPlaying = it.id == fragment.ringNewList[position].id
            }
            fragment.ringListAdapter?.notifyDataSetChanged()
            fragment.searchList.forEach {
                it.isPlaying = false
            }
            fragment.newSearchAdapter?.notifyDataSetChanged()

            fragment.ringHotList.forEach {
                it.isPlaying = false
            }
            // The hot list has no adapter and is redrawn through loadHotUi.
            fragment.loadHotUi()
        }
        fragment.mNewPosition = position
    }

    override fun onSet(bean: RingBean.Data) {
        fragment.toSettingCLorRing(bean)
    }

}
