package com.evnelia.app.music

import android.content.Intent

/**
 * Opens MusicListActivity for subDYId with its own title.
 */
class DouyinClickAction(private val fragment:MusicFragment):Function0<Unit> {
    override fun invoke() {
        fragment.startActivity(Intent(fragment.requireContext(),MusicListActivity::class.java).apply {
            putExtra("subid",fragment.subDYId)
            putExtra("name","抖音热歌")
        })
    }
}
