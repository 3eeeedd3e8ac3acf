package com.evnelia.app.music

import com.common.dialog.QuitDialog
import com.evnelia.app.music.bean.SearchResult
import com.evnelia.app.web.WebLauncher

class ShowWebOnSureListener(
    private val fragment:MusicFragment,
    private val bean:SearchResult.Data
):QuitDialog.OnSelectQuitListener {
    /**
     * On confirm, opens the web page for the chosen result, passing bean.id as wno.
     */
    override fun sure() {
        WebLauncher.showWeb(
            fragment.requireActivity(),
            "https://iring.diyring.cc/friend/YOUR_PARTNER_ID?wno=${bean.id}",
            "szcl"
        )
    }
}
