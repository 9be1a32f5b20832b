/*
 * Wraps the jobs that a search found, under FoundJobs.
 */
package com.telletra.dki.model.small_list_response

import com.telletra.dki.model.job.JobsData

data class Data(
    val FoundJobs: ArrayList<JobsData>
)
