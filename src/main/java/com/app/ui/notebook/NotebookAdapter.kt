package com.app.ui.notebook

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zj.wallpaper.methacrine.R

class NotebookAdapter : BaseQuickAdapter<NotebookBean, BaseViewHolder>(R.layout.item_notebook) {
    override fun convert(holder: BaseViewHolder, item: NotebookBean) {
        val date = item.time?.let { "${it[0]}-${it[1]}-${it[2]}" }.orEmpty()
        holder.setText(R.id.notebook_title, item.title)
            .setText(R.id.notebook_content, item.content)
            .setText(R.id.notebook_date, date)
            .setGone(R.id.piztnw, !item.isShowSelector)
            .setImageResource(R.id.piztnw, if (item.isSelector) R.mipmap.bnqolrk_ojzkbv else R.mipmap.efbsk_qjml_aktlyz)
        Glide.with(holder.itemView).load(item.imageUri).into(holder.getView<ImageView>(R.id.notebook_image))
    }
}
