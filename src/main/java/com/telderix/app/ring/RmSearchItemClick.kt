/*
 * Handles a tap on a hot-search tag by running a search for the keyword at index in
 * rmSearchBean.data. It hides the keyboard and puts the keyword in the search box and the history,
 * then refreshes the history panel. Last, it resets paging, stops playback and asks the owner to
 * refresh the search results.
 */
package com.telderix.app.ring

import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.search.model.RmSearchBean
import com.zj.wallpaper.methacrine.R

class RmSearchItemClick(
    private val owner: RingFragment,
    private val rmSearchBean: RmSearchBean,
    private val index: Int
) : (TextView) -> Unit {
    override fun invoke(textView: TextView) {
        owner.toHideSoft()
        // index must be within rmSearchBean.data, since the keyword is read from that list when
        // the tag is tapped.
        owner.searchContent = rmSearchBean.data!![index]
        owner.view!!.findViewById<EditText>(R.id.search_edit)
            .setText(Editable.Factory.getInstance().newEditable(rmSearchBean.data!![index]))
        owner.searchHiUtils!!.insertHistory(rmSearchBean.data!![index])
        val list = owner.searchHiUtils!!.historyList
        if (list.size <= 0) {
            owner.view!!.findViewById<LinearLayout>(R.id.history_layout).visibility = View.GONE
        } else {
            owner.view!!.findViewById<LinearLayout>(R.id.history_layout).visibility = View.VISIBLE
            // The list is flipped before display, so the adapter shows it in the reverse of
            // historyList's order.
            list.reverse()
            owner.searchMPHistoryAdapter?.setNewInstance(list)
            owner.searchMPHistoryAdapter?.notifyDataSetChanged()
            owner.view!!.findViewById<RecyclerView>(R.id.history_recycler).adapter =
                owner.searchMPHistoryAdapter
        }
        owner.status = "flow"
        // Paging starts again at the first result page.
        owner.searchFrom = 0
        if (owner.isPlaying) {
            owner.pause()
        }
        owner.toRefreshSearchData()
    }
}
