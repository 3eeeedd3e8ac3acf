/*
 * Click handler that starts RingListActivity from RingFragment with subHotId and a fixed title.
 */
package com.telderix.app.ring

import android.content.Intent
import com.app.module.ring.RingListActivity

/**
 * Reuses subHotId from HotSongsClickAction, changing only the displayed title.
 */
class RecommendSongsClickAction(private val fragment:RingFragment):Function0<Unit> {
    override fun invoke() {
        fragment.startActivity(Intent(fragment.requireContext(),RingListActivity::class.java).apply {
            // subHotId is read at click time, so this list and the hot list get the same current
            // id.
            putExtra("subid",fragment.subHotId)
            putExtra("name","推荐歌曲")
        })
    }
}
