/*
 * Response of the columns/list and search requests; isPlaying starts false and is read by
 * RingListAdapter to pick the play icon.
 */
package com.telderix.app.ring.bean

class RingBean {
    var data: List<Data>? = null

    class Data {
        var id: String? = null
        var title: String? = null
        var singer: String? = null
        var audiourl: String? = null
        var imgurl: String? = null
        var isPlaying = false
    }
}
