package com.evnelia.app.music

import android.content.Intent

/**
 * Opens MusicListActivity for subLXId with its own title.
 */
class NetworkPopularClickAction(private val fragment:MusicFragment):Function0<Unit> {
    override fun invoke() {
        fragment.startActivity(Intent(fragment.requireContext(),MusicListActivity::class.java).apply {
            putExtra("subid",fragment.subLXId)
            putExtra("name","网络流行")
        })
    }
}
