/*
 * Opens RingListActivity from the fragment, passing only a fixed "name" title extra and no "subid"
 * extra.
 */
package com.telderix.app.ring

import android.content.Intent
import com.app.module.ring.RingListActivity

class CategoryClickAction(private val fragment:RingFragment):Function0<Unit> {
    override fun invoke() {
        fragment.startActivity(Intent(fragment.requireContext(),RingListActivity::class.java).apply {
            putExtra("name","分类")
        })
    }
}
