/*
 * Binds each ring to a row showing its title, its singer and a play icon chosen by its isPlaying
 * flag. When the ring has an image URL, the cover is loaded through Picasso with corners rounded
 * by 12 pixels. Taps on the row and on the set icon are passed to the listener.
 */
package com.telderix.app.ring.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.squareup.picasso.Picasso
import com.telderix.app.ring.RoundedTransformation
import com.telderix.app.ring.bean.RingBean
import com.zj.wallpaper.methacrine.R

class RingListAdapter : BaseQuickAdapter<RingBean.Data, BaseViewHolder>(R.layout.item_ring) {
    interface Linstener {
        fun onPlay(position: Int, bean: RingBean.Data)
        fun onSet(bean: RingBean.Data)
    }

    private var buttonListener: Linstener? = null

    fun setButtonListener(listener: Linstener) {
        buttonListener = listener
    }

    override fun convert(holder: BaseViewHolder, item: RingBean.Data) {
        holder.setText(R.id.ring_title, item.title)
            .setText(R.id.ring_singer, item.singer)
            .setImageResource(R.id.ring_play, if (item.isPlaying) R.mipmap.ic_ring_playing else R.mipmap.ic_ring_idle)
        if (!item.imgurl.isNullOrEmpty()) {
            Picasso.get().load(item.imgurl).transform(RoundedTransformation(12)).into(holder.getView<ImageView>(R.id.ring_cover))
        }
        // The position is looked up from the item at tap time rather than captured when binding,
        // so it stays correct after rows above are inserted or removed.
        holder.itemView.setOnClickListener { buttonListener?.onPlay(getItemPosition(item), item) }
        holder.getView<ImageView>(R.id.ring_set).setOnClickListener { buttonListener?.onSet(item) }
    }
}
