package com.evnelia.app.music

import android.content.Intent

/**
 * Same subNewId as NewSongsClickAction; only the title passed as name differs.
 */
class NewRingClickAction(private val fragment:MusicFragment):Function0<Unit> {
    override fun invoke() {
        fragment.startActivity(Intent(fragment.requireContext(),MusicListActivity::class.java).apply {
            putExtra("subid",fragment.subNewId)
            putExtra("name","最新铃声")
        })
    }
}
