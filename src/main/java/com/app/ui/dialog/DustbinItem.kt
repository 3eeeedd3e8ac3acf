package com.app.ui.dialog

class DustbinItem {
    var id = 0
    var content: String? = null
}
