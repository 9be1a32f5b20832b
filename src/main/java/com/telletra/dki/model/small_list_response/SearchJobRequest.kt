/*
 * Holds the text for a job search, which may be null.
 */
package com.telletra.dki.model.small_list_response

class SearchJobRequest {
    val SearchString: String?

    constructor(SearchString: String?) {
        this.SearchString = SearchString
    }
}
