package com.app.ui.wallpaper.adapter

import android.widget.ImageView
import android.widget.TextView
import com.app.ui.wallpaper.bean.WallpaperBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.squareup.picasso.Picasso
import com.zj.wallpaper.methacrine.R

/** The wallpaper images; [then] runs with the tapped one. */
class WallpaperAdapter : BaseQuickAdapter<WallpaperBean, BaseViewHolder>(R.layout.item_wallpaper) {
    var then: ((WallpaperBean) -> Unit)? = null

    override fun convert(holder: BaseViewHolder, item: WallpaperBean) {
        Picasso.get().load(item.url).fit().centerCrop().into(holder.getView<ImageView>(R.id.wallpaper_image))
        holder.itemView.setOnClickListener { then?.invoke(item) }
    }
}

/** The category names; the selected one is highlighted. */
class WallpaperTopAdapter : BaseQuickAdapter<WallpaperBean, BaseViewHolder>(R.layout.item_wallpaper_top) {
    override fun convert(holder: BaseViewHolder, item: WallpaperBean) {
        holder.getView<TextView>(R.id.wallpaper_type).apply {
            text = item.name
            isSelected = item.selected
        }
    }
}
