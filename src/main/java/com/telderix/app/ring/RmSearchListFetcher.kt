/*
 * Fills the tag layout with hot-search keywords for keyword, inflating one tag for each returned
 * entry. Each tag is wired to RmSearchItemClick with its index. Any failure, including a null data
 * list, is passed to owner.toException.
 */
package com.telderix.app.ring

import android.view.LayoutInflater
import android.widget.TextView
import com.common.utils.click
import com.network.api.ApiClient
import com.zj.wallpaper.methacrine.R
import java.util.UUID

class RmSearchListFetcher(
    private val owner: RingFragment,
    private val keyword: String
) {
    suspend fun fetch() {
        try {
            val map = HashMap<String, Any>()
            map["a"] = keyword
            map["tc"] = UUID.randomUUID().toString().replace("-", "")
            val data = ApiClient(2).getService().getRmSearchList(map)
            // Old tags are cleared first so repeated fetches don't stack, so a failure below
            // leaves the layout empty or only partly filled.
            owner.view!!.findViewById<SearchTagLayout>(R.id.ctahsg).removeAllViews()
            for (index in 0 until data.data!!.size) {
                val tagView = LayoutInflater.from(owner.requireActivity()).inflate(R.layout.iyhy_sehnitr,
                    null , false)
                val textView = tagView.findViewById<TextView>(R.id.hefio_sejzc)
                textView.text = data.data!![index]
                owner.view!!.findViewById<SearchTagLayout>(R.id.ctahsg).addView(tagView)
                textView.click(RmSearchItemClick(owner , data ,index))
            }
        } catch (e: Exception) {
            owner.toException(e)
        }
    }

}
