package com.evnelia.app.music

import com.common.dialog.QuitDialog
import com.evnelia.app.music.bean.SearchResult

class ShowQuitDialogAction(
    private val fragment:MusicFragment,
    private val bean:SearchResult.Data
):Function0<Unit> {
    /**
     * A new dialog is built per call; confirming it opens the web page for bean.
     */
    override fun invoke() {
        val quitDialog2 = QuitDialog(fragment.requireActivity(),1)
        quitDialog2.setOnSelectButtonListener(ShowWebOnSureListener(fragment,bean))
        quitDialog2.show()
    }
}
