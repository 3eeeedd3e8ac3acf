/*
 * Click handler that starts RingListActivity from RingFragment with the fragment's subHotId and a
 * fixed title.
 */
package com.telderix.app.ring

import android.content.Intent
import com.app.module.ring.RingListActivity

/**
 * Opens RingListActivity for subHotId; RecommendSongsClickAction uses the same id.
 */
class HotSongsClickAction(private val fragment:RingFragment):Function0<Unit> {
    override fun invoke() {
        // requireContext throws if the fragment is detached when the click arrives.
        fragment.startActivity(Intent(fragment.requireContext(),RingListActivity::class.java).apply {
            putExtra("subid",fragment.subHotId)
            putExtra("name","最热")
        })
    }
}
