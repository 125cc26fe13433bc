package unnamed

import android.os.Bundle

/** Nesting of screen launches and the transition options parked by the outer launch. */
object ActionMapHolder {
    @JvmStatic
    var depth = 0

    @JvmStatic
    var pendingOptions: Bundle? = null
}
