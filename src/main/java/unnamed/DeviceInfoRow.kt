package unnamed

/** One row of a device info category: a label resource and its value (text, a [Reading] or null when unknown). */
data class DeviceInfoRow(val label: Int, val value: Any?) {
    data class Reading(val value: Float, val unit: ValueUnit)
}
