package com.app.ui.dialog

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.common.utils.SpUtils

object DustbinManager {
    fun insertDustbin(item: DustbinItem) {
        val dustbins = getDustbinList()
        val itr = dustbins.iterator()
        // Every stored entry with the same id is removed first, so inserting an existing id
        // replaces that entry instead of duplicating it.
        while (itr.hasNext()) {
            val target = itr.next()
            if (target.id == item.id) {
                itr.remove()
            }
        }
        // The newest item is kept at the front of the list.
        dustbins.add(0, item)
        setDustbinList(dustbins)
    }

    /**
     * Obtain the list of dustbin items
     * @return dustbin list
     */
    @JvmStatic
    fun getDustbinList(): ArrayList<DustbinItem> {
        val json = SpUtils.getString("dustbin")
        // A missing or empty stored value gives a new empty list, which callers may modify.
        return if (TextUtils.isEmpty(json)) {
            ArrayList()
        } else Gson().fromJson(json, object : TypeToken<List<DustbinItem>>() {}.type)
    }

    /**
     * Set the list of dustbin items
     * @param dustbins dustbin list
     */
    private fun setDustbinList(dustbins: List<DustbinItem>) {
        // An empty list is stored as "" rather than "[]". getDustbinList reads that back as an
        // empty list.
        if (dustbins.isEmpty()) {
            SpUtils.set("dustbin", "")
            return
        }
        SpUtils.set("dustbin", Gson().toJson(dustbins))
    }

    /**
     * Empty the recycle bin
     */
    fun clearDustbin() {
        // Obtain the list of dustbin items
        val dustbins = getDustbinList()
        // Every entry is removed, so the stored value always ends up as "".
        val itr = dustbins.iterator()
        while (itr.hasNext()) {
            itr.next()
            itr.remove()
        }
        setDustbinList(dustbins)
    }
}
