// Stand-in for the "Plate" SDK's wallpaper message (not served).
package com.androidx.wall

class PlateWallMsg(private val code: Int) {
    fun getCode() = code
}
