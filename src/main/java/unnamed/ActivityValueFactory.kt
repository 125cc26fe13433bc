package unnamed

import android.app.Activity

/** Makes the storage state of the low storage screen. */
class ActivityValueFactory(private val activity: Activity, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? = StorageState(activity)
}
