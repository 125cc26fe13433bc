package unnamed

import android.app.Activity

/** The device's free storage as the low storage screen follows it. */
class StorageState(activity: Activity) {
    val controller = ScreenRouter(activity)
    private val dataDir = activity.filesDir
    private val callbacks = mutableListOf<(StorageState) -> Unit>()

    val freeBytes: Long get() = dataDir.usableSpace

    val isLow: Boolean get() = freeBytes < LOW_STORAGE_BYTES

    fun register(callback: (StorageState) -> Unit) {
        callbacks.add(callback)
        callback(this)
    }

    /** Tells the callbacks the current free space. */
    fun refresh() = callbacks.toList().forEach { it(this) }

    companion object {
        /** 256 MiB, the space the app needs to run. */
        const val LOW_STORAGE_BYTES = 268435456L
    }
}
