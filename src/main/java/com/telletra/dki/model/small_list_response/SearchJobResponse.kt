/*
 * Search result with status fields, and Data holding the jobs found.
 */
package com.telletra.dki.model.small_list_response

data class SearchJobResponse(
    val Data: Data,
    val ErrorCode: Int,
    val IsSuccess: Boolean,
    val Message: Any
)
