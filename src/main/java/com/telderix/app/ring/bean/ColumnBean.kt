/*
 * Response of the columns/sub request: a tree of columns, each with optional children in cols,
 * plus an isSelected flag that starts false.
 */
package com.telderix.app.ring.bean

class ColumnBean {
    var data: Data? = null

    class Data {
        var cols: List<Col>? = null

        class Col {
            var id: String? = null
            var name: String? = null
            var simg: String? = null
            var cols: List<Col>? = null
            var isSelected = false
        }
    }
}
