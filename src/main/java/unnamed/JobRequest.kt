package unnamed

/** A unit of work handed to the OS runtime's queue instead of being run inline. */
data class JobRequest(
    val name: String,
    val priority: JobPriority = JobPriority.NORMAL,
    val payload: String? = null,
    val deadlineMs: Long? = null,
)
