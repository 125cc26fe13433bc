package unnamed

/** A deletion finished; its report shows until dismissed. */
data class CleanupReportState(val report: CleanupReport) : CleanupState
