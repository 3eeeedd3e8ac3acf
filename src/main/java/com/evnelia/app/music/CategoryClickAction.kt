package com.evnelia.app.music

import android.content.Intent

/**
 * Unlike the other list actions, no subid extra is passed; only name.
 */
class CategoryClickAction(private val fragment:MusicFragment):Function0<Unit> {
    override fun invoke() {
        fragment.startActivity(Intent(fragment.requireContext(),MusicListActivity::class.java).apply {
            putExtra("name","分类")
        })
    }
}
