package unnamed

import android.content.Context
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The content filter's rule sets: the ad and tracker host lists kept in files/content_filter/ (one
 * host per line), which ones are wanted and loaded, and what the host allows.
 */
object ContentFilterSettings {
    @Volatile var adsAllowed = true

    @Volatile var trackersAllowed = true

    @Volatile var adsLoaded = false
        private set

    @Volatile var trackersLoaded = false
        private set

    /** Told when a rule set has become available. */
    val listeners = CopyOnWriteArrayList<() -> Unit>()

    @Volatile private var directory: File? = null

    /** Records which rule sets are wanted and whether each is on disk; a newly found one is announced. */
    fun configure(context: Context, includeAds: Boolean, includeTrackers: Boolean) {
        directory = File(context.filesDir, "content_filter")
        val ads = includeAds && listFile(ADS)?.isFile == true
        val trackers = includeTrackers && listFile(TRACKERS)?.isFile == true
        val found = (ads && !adsLoaded) || (trackers && !trackersLoaded)
        adsLoaded = ads
        trackersLoaded = trackers
        if (found) listeners.forEach { it() }
    }

    /** The file of one rule set, once configure has run. */
    fun listFile(name: String): File? = directory?.let { File(it, name) }

    const val ADS = "ads.txt"
    const val TRACKERS = "trackers.txt"
}
