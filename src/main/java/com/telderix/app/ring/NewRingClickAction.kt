/*
 * Opens RingListActivity from the fragment, passing the fragment's subNewId as "subid" along with
 * a fixed "name" title extra.
 */
package com.telderix.app.ring

import android.content.Intent
import com.app.module.ring.RingListActivity

class NewRingClickAction(private val fragment:RingFragment):Function0<Unit> {
    override fun invoke() {
        fragment.startActivity(Intent(fragment.requireContext(),RingListActivity::class.java).apply {
            putExtra("subid",fragment.subNewId)
            putExtra("name","最新铃声")
        })
    }
}
