package com.app.ui.notebook

import com.common.utils.SpUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Calendar

/** The notes, stored oldest first as JSON, as DustbinManager stores the papers. */
object NotebookManager {
    val notebookList: ArrayList<NotebookBean>
        get() {
            val json = SpUtils.getString("notebook")
            return if (json.isEmpty()) ArrayList() else Gson().fromJson(json, object : TypeToken<ArrayList<NotebookBean>>() {}.type)
        }

    /** A note with a stored id replaces it in place; a new one goes last. */
    fun insertNotebook(bean: NotebookBean) {
        val list = notebookList
        val index = list.indexOfFirst { it.id == bean.id }
        if (index >= 0) list[index] = bean else list.add(bean)
        save(list)
    }

    fun deleteNotebookList(bean: NotebookBean) {
        val list = notebookList
        list.removeAll { it.id == bean.id }
        save(list)
    }

    fun getCurrentDate(): IntArray {
        val calendar = Calendar.getInstance()
        return intArrayOf(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH))
    }

    private fun save(list: List<NotebookBean>) = SpUtils.set("notebook", if (list.isEmpty()) "" else Gson().toJson(list))
}
