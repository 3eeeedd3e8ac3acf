package com.evnelia.app.music

import android.content.Intent

/**
 * Reuses subHotId from HotSongsClickAction, changing only the displayed title.
 */
class RecommendSongsClickAction(private val fragment:MusicFragment):Function0<Unit> {
    override fun invoke() {
        fragment.startActivity(Intent(fragment.requireContext(),MusicListActivity::class.java).apply {
            putExtra("subid",fragment.subHotId)
            putExtra("name","推荐歌曲")
        })
    }
}
