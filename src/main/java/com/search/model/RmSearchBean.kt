/*
 * Holds the hot search words from the search/hot request; data stays null when the response has
 * none.
 */
package com.search.model

class RmSearchBean {
    var data: List<String>? = null
}
