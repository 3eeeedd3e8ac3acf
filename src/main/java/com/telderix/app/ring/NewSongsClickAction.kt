/*
 * Click handler that starts RingListActivity from RingFragment, sending subNewId and a fixed title
 * as extras.
 */
package com.telderix.app.ring

import android.content.Intent
import com.app.module.ring.RingListActivity

/**
 * Opens RingListActivity for subNewId, sharing that id with NewRingClickAction.
 */
class NewSongsClickAction(private val fragment:RingFragment):Function0<Unit> {
    override fun invoke() {
        // requireContext throws IllegalStateException if the fragment is not attached when
        // clicked.
        fragment.startActivity(Intent(fragment.requireContext(),RingListActivity::class.java).apply {
            putExtra("subid",fragment.subNewId)
            putExtra("name","最新")
        })
    }
}
