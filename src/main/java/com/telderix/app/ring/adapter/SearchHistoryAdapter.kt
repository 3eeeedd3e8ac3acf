/*
 * Lists search history words, each row with a delete icon whose tap hands that row's word to the
 * delete listener. Removing the word from storage and from this list is left to that listener.
 */
package com.telderix.app.ring.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zj.wallpaper.methacrine.R

class SearchHistoryAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_search_history) {
    interface Linstener {
        fun onClick(name: String)
    }

    private var deleteListener: Linstener? = null

    fun setDeleteListener(listener: Linstener) {
        deleteListener = listener
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.history_name, item)
        // The word itself is passed, not a position, which fits
        // SearchHistoryUtils.deleteHistoryList removing by value.
        holder.getView<ImageView>(R.id.history_delete).setOnClickListener { deleteListener?.onClick(item) }
    }
}
