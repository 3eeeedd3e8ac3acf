package com.network.api

import com.search.model.RmSearchBean
import com.telderix.app.ring.bean.ColumnBean
import com.telderix.app.ring.bean.RingBean
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface ApiService {
    /** Columns under id (a: account, px/ps: page, tc: token). */
    @GET("columns/sub")
    suspend fun getColumnSub(@QueryMap map: HashMap<String, @JvmSuppressWildcards Any>): ColumnBean

    /** Rings of column id, page px of size ps. */
    @GET("columns/list")
    suspend fun getColumnList(@QueryMap map: HashMap<String, @JvmSuppressWildcards Any>): RingBean

    /** Rings matching w, page px of size ps. */
    @GET("search")
    suspend fun getSearchLbList(@QueryMap map: HashMap<String, @JvmSuppressWildcards Any>): RingBean

    /** Hot search words. */
    @GET("search/hot")
    suspend fun getRmSearchList(@QueryMap map: HashMap<String, @JvmSuppressWildcards Any>): RmSearchBean
}
