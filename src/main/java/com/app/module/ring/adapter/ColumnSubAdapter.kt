package com.app.module.ring.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telderix.app.ring.bean.ColumnBean
import com.zj.wallpaper.methacrine.R

/** The column tabs of the 分类 list; the selected one is highlighted. */
class ColumnSubAdapter : BaseQuickAdapter<ColumnBean.Data.Col, BaseViewHolder>(R.layout.item_column_tab) {
    override fun convert(holder: BaseViewHolder, item: ColumnBean.Data.Col) {
        holder.getView<TextView>(R.id.column_name).apply {
            text = item.name
            isSelected = item.isSelected
        }
    }
}
