/*
 * Launches RingListActivity from RingFragment, keyed by the fragment's subLXId, with a fixed
 * display title.
 */
package com.telderix.app.ring

import android.content.Intent
import com.app.module.ring.RingListActivity

/**
 * Opens RingListActivity for subLXId with its own title.
 */
class NetworkPopularClickAction(private val fragment:RingFragment):Function0<Unit> {
    override fun invoke() {
        fragment.startActivity(Intent(fragment.requireContext(),RingListActivity::class.java).apply {
            // The id is read from the fragment at tap time.
            putExtra("subid",fragment.subLXId)
            putExtra("name","网络流行")
        })
    }
}
