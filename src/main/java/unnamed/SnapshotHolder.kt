package unnamed

/** The snapshot of the previous screen that this screen took over. */
class SnapshotHolder {
    var snapshot: Snapshot? = null

    companion object {
        /** Published by a pausing screen for the next one. */
        @JvmStatic
        var pending: Snapshot? = null
    }
}
