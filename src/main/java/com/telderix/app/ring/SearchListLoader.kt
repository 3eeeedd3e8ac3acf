/*
 * Fetches one page of ring search results and puts it into the fragment's search list. searchFrom
 * picks the mode: zero is a fresh search that replaces the list and ends a pull-to-refresh, while
 * any other value appends a page and ends a load-more. A page shorter than 20 items turns
 * load-more off. Any thrown exception, including from the null checks below, goes to the catch
 * block, which stops the indicator and passes the error to toException.
 */
package com.telderix.app.ring

import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.network.api.ApiClient
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.telderix.app.ring.bean.RingBean
import com.zj.wallpaper.methacrine.R
import java.util.UUID

suspend fun RingFragment.loadSearchList(keyword: String) {
    try {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.search_recycler)
        // A new layout manager starts at the top, so only a fresh search gets one; a further page
        // keeps the scroll position.
        if (searchFrom == 0) recyclerView.layoutManager = GridLayoutManager(requireContext(), 3, RecyclerView.VERTICAL, false)
        val map= HashMap<String, Any>()
        map["a"]=keyword
        // searchContent must be set before this call; if it is null, the !! throws and the catch
        // block reports it.
        map["w"]=searchContent!!
        map["px"]=searchFrom
        // ps is the page size, and the size check below compares against the same 20.
        map["ps"]=20
        // random token without dashes
        map["tc"]=UUID.randomUUID().toString().replace("-","")
        val apiService = ApiClient(2).getService()
        val searchResult = apiService.getSearchLbList(map)
        if (searchFrom==0){
            requireView().findViewById<SmartRefreshLayout>(R.id.search_refresh_layout)?.finishRefresh()
        }else{
            requireView().findViewById<SmartRefreshLayout>(R.id.search_refresh_layout)?.finishLoadMore()
        }
        // Only an empty first page shows the message; a null later page throws at the !! below
        // instead.
        if (searchFrom==0&&searchResult.data==null){
            requireView().findViewById<SmartRefreshLayout>(R.id.search_refresh_layout)?.isVisible=true
            recyclerView.isVisible=false
            requireView().findViewById<TextView>(R.id.search_empty_text).isVisible=true
            requireView().findViewById<TextView>(R.id.search_empty_text).text="未搜索到${searchContent}铃声"
            return
        }
        val dataList = searchResult.data!!
        // A short page marks the end: 13 items disables load-more, while 20 keeps it on for
        // another request.
        if (dataList.size<20){
            requireView().findViewById<SmartRefreshLayout>(R.id.search_refresh_layout)?.setEnableLoadMore(false)
        }else{
            requireView().findViewById<SmartRefreshLayout>(R.id.search_refresh_layout)?.setEnableLoadMore(true)
        }
        if (searchFrom==0){
            searchList=dataList as MutableList<RingBean.Data>
            newSearchAdapter?.setNewInstance(searchList)
        }else{
            searchList.addAll(dataList)
            newSearchAdapter?.setList(searchList)
        }
        newSearchAdapter?.setButtonListener(SearchPlayListener(this))
    }catch (e:Exception){
        // With the view destroyed (the request may have been cancelled with it) there is nothing
        // left to stop or show.
        if (view == null) return
        if (searchFrom==0){
            requireView().findViewById<SmartRefreshLayout>(R.id.search_refresh_layout)?.finishRefresh()
        }else{
            requireView().findViewById<SmartRefreshLayout>(R.id.search_refresh_layout)?.finishLoadMore()
        }
        toException(e)
    }

}
