/*
 * Self-assign result: error code, success flag, an untyped message and the job.
 */
package com.telletra.dki.model.small_list_response

import com.telletra.dki.model.job.JobsData

data class JobSelfAssignResponse(
    val ErrorCode: Int,
    val IsSuccess: Boolean,
    val Message: Any,
    val Data: JobsData
)
