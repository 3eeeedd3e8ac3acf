/*
 * Click handler that starts RingListActivity from RingFragment, passing a sub-id and a fixed title
 * as Intent extras.
 */
package com.telderix.app.ring

import android.content.Intent
import com.app.module.ring.RingListActivity

/**
 * Opens RingListActivity for subDYId with its own title.
 */
class DouyinClickAction(private val fragment:RingFragment):Function0<Unit> {
    override fun invoke() {
        fragment.startActivity(Intent(fragment.requireContext(),RingListActivity::class.java).apply {
            // subDYId is read on each tap, not when the action is built.
            putExtra("subid",fragment.subDYId)
            putExtra("name","抖音热歌")
        })
    }
}
