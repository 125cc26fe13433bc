package unnamed

import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat

object JobStarter {
    /** A job that tints the rows of [preferences] while it runs; null when there are none. */
    @JvmStatic
    fun create(fragment: PreferenceFragmentCompat, preferences: List<Preference>): CancelableJob? {
        if (preferences.isEmpty()) return null
        return object : CancelableJob {
            private var holder: CallbackHolder? = null

            override fun start() {
                holder = ContrastController.highlight(fragment, preferences)
            }

            override fun cancel() {
                holder?.release()
                holder = null
            }
        }
    }
}
