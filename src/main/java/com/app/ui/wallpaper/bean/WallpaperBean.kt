package com.app.ui.wallpaper.bean

/** type: the category's position; index: the image's number in it. */
class WallpaperBean(val type: Int, val index: Int, val name: String, val url: String) : java.io.Serializable {
    var selected = false
}
