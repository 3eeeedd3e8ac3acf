/*
 * Fetches the column tree for the query and splits it in two. The column whose name equals the
 * fixed string below gives the fragment its banner data. The other columns may fill up to four
 * sub-column id fields on the fragment. The fields are set before initBanner and getDataList run,
 * so those calls can read them, and any exception is passed to toException.
 */
package com.telderix.app.ring

import com.network.api.ApiClient
import java.util.UUID

class LoadColumnsCoroutine(
    private val query: String,
    private val fragment: RingFragment
) {

    suspend fun load() {
        try {
            val map = hashMapOf<String, Any>()
            map["a"] = query
            map["id"] = "324821"
            map["px"] = 0
            map["ps"] = 20
            // tc gets a fresh 32-character hex string on each call: the UUID's 36 characters minus
            // its four dashes.
            map["tc"] = UUID.randomUUID().toString().replace("-", "")

            val bean = ApiClient(2).getService().getColumnSub(map)
            val cols = bean.data?.cols
            cols?.let {
                // If no column has that name, indexing the empty filter result throws, and the
                // catch passes that on to toException.
                fragment.bannerlist = cols.filter {
                    it.name == "轮播图"
                }[0].cols!!

                fragment.initBanner()

                // Only ids equal to one of these four literals are stored, and all other columns
                // are ignored.
                cols.filter { it.name != "轮播图" }.forEach { col ->
                    when (col.id) {
                        "310301" -> fragment.subNewId = col.id
                        "315497" -> fragment.subHotId = col.id
                        "317133" -> fragment.subDYId = col.id
                        "317137" -> fragment.subLXId = col.id
                    }
                }
                fragment.getDataList()
            }
        } catch (t: Exception) {
            fragment.toException(t)
        }
    }

}
