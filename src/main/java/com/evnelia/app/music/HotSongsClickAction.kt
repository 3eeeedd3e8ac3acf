package com.evnelia.app.music

import android.content.Intent

/**
 * Opens MusicListActivity for subHotId; RecommendSongsClickAction uses the same id.
 */
class HotSongsClickAction(private val fragment:MusicFragment):Function0<Unit> {
    override fun invoke() {
        fragment.startActivity(Intent(fragment.requireContext(),MusicListActivity::class.java).apply {
            putExtra("subid",fragment.subHotId)
            putExtra("name","最热")
        })
    }
}
