package com.evnelia.app.music

import android.content.Intent

/**
 * Opens MusicListActivity for subNewId, sharing that id with NewRingClickAction.
 */
class NewSongsClickAction(private val fragment:MusicFragment):Function0<Unit> {
    override fun invoke() {
        fragment.startActivity(Intent(fragment.requireContext(),MusicListActivity::class.java).apply {
            putExtra("subid",fragment.subNewId)
            putExtra("name","最新")
        })
    }
}
