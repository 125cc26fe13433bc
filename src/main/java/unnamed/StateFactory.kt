package unnamed

import android.app.Activity

/** Builds the remote link screen's lazy state: 0 the pairings, 1 the whole remote state. */
class StateFactory(private val activity: Activity, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? = RemoteState(activity).let { if (kind == 0) it.pairings else it }
}
