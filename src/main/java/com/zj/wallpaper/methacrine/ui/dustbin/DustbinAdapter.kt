/*
 * Binds only each paper's content text into an item_dustbin row; which papers appear, and in what
 * order, comes from the data list the caller sets.
 */
package com.zj.wallpaper.methacrine.ui.dustbin

import android.content.Context
import com.app.ui.dialog.DustbinItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zj.wallpaper.methacrine.R

/** The papers thrown in the dustbin. */
class DustbinAdapter(context: Context) : BaseQuickAdapter<DustbinItem, BaseViewHolder>(R.layout.item_dustbin) {
    override fun convert(holder: BaseViewHolder, item: DustbinItem) {
        holder.setText(R.id.dustbin_content, item.content)
    }
}
