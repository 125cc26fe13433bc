package unnamed

import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat

object HighlightHelper {
    /** Tints the rows of [preferences] while the returned job runs; null when there are none. */
    @JvmStatic
    fun highlight(fragment: PreferenceFragmentCompat, preferences: List<Preference>): CancelableJob? = JobStarter.create(fragment, preferences)
}
