package unnamed

import android.os.Bundle

/** The activity a tab list hands its results to (selected, closed or new tabs). */
interface TabResultHost {
    /** True when the result was taken. */
    fun onTabResult(bundle: Bundle): Boolean
}
