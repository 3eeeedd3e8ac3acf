package com.common.utils

import android.content.Context
import com.zj.wallpaper.methacrine.App

/** The app's one key-value store. */
object SpUtils {
    private val sp get() = App.instance.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    fun set(key: String, value: Any?) {
        val editor = sp.edit()
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value?.toString())
        }
        editor.apply()
    }

    fun getBoolean(key: String, default: Boolean = false) = sp.getBoolean(key, default)

    fun getString(key: String): String = sp.getString(key, null) ?: ""

    fun getInt(key: String, default: Int = 0) = sp.getInt(key, default)
}
