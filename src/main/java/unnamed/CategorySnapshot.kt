package unnamed

/** What one device info category shows: its groups of rows, each under an optional title. */
data class CategorySnapshot(val groups: List<Group>) {
    data class Group(val title: Int?, val rows: List<DeviceInfoRow>)
}
