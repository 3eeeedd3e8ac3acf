package com.common.utils

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import java.io.File

object ImageUtils {
    /** Saves the bitmap as a JPEG in the public Pictures folder and returns its path. */
    fun saveBitmap(bitmap: Bitmap, context: Context): String {
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        dir.mkdirs()
        val file = File(dir, "wallpaper_${System.currentTimeMillis()}.jpg")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        return file.path
    }
}
