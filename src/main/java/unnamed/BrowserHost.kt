package unnamed

import android.os.Bundle
import android.view.KeyEvent

/** A browser tab as its activity drives it. */
interface BrowserHost {
    /** A key the tab consumed. */
    fun onKey(event: KeyEvent): Boolean

    /** The tab's open search, to restore after recreation. */
    fun saveState(): Bundle?

    /** Drops the tab's private browsing data. */
    fun release()
}
