package unnamed

/** An action device care took (a cleanup, uninstalled apps, a suggestion applied), as its history keeps it. */
data class DeviceCareActionEntry(
    val id: Long,
    val actionType: String,
    override val title: String,
    override val detail: String?,
    val createdAt: Long,
    val impact: String?,
    val severity: String?,
) : HistoryAdapter.Entry
