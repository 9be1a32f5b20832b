/*
 * Carries only the ID of the job to assign to oneself.
 */
package com.telletra.dki.model.small_list_response

data class JobSelfAssignRequest(
    val JobID: Int
)
