package com.app.ui.notebook

/** time is {year, month, day}; isShowSelector/isSelector are the list's edit-mode state, not stored. */
class NotebookBean(
    var id: Int = 0,
    var time: IntArray? = null,
    var title: String? = "",
    var content: String? = "",
    var imageUri: String? = "",
    @Transient var isShowSelector: Boolean = false,
    @Transient var isSelector: Boolean = false
)

interface EditDiaryInterface {
    fun edit(status: String)
}
