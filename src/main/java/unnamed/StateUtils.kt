package unnamed

import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat

object StateUtils {
    /** Tints the rows of [preferences] (features not in use yet) while the job runs; null when there are none. */
    @JvmStatic
    fun attach(fragment: PreferenceFragmentCompat, preferences: List<Preference>): CancelableJob? = JobStarter.create(fragment, preferences)
}
