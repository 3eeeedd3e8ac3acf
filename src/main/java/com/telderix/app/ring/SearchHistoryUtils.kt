package com.telderix.app.ring

import com.common.utils.SpUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** The search words, stored oldest first. */
class SearchHistoryUtils {
    val historyList: ArrayList<String>
        get() {
            val json = SpUtils.getString(KEY)
            return if (json.isEmpty()) ArrayList() else Gson().fromJson(json, object : TypeToken<ArrayList<String>>() {}.type)
        }

    /** A word searched again moves to the end, as the newest. */
    fun insertHistory(name: String) {
        val list = historyList
        list.remove(name)
        list.add(name)
        save(list)
    }

    /** Removes [name] and returns the rest newest first, as the history panel shows it. */
    fun deleteHistoryList(name: String): ArrayList<String> {
        val list = historyList
        list.remove(name)
        save(list)
        list.reverse()
        return list
    }

    fun clearHistory() = save(emptyList())

    private fun save(list: List<String>) = SpUtils.set(KEY, if (list.isEmpty()) "" else Gson().toJson(list))

    private companion object {
        const val KEY = "search_history"
    }
}
