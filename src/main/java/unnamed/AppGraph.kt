package unnamed

import android.content.Context

/** What the application offers the screens: the check of which settings rows are offered, and the session store. */
interface AppGraph {
    val preferenceChecker: PreferenceChecker

    /** Whether the settings row [key] is offered here. */
    fun interface PreferenceChecker {
        fun isAvailable(context: Context, key: String): Boolean
    }

    companion object {
        @JvmStatic
        fun sessionRepository(): SessionRepository = SessionRepository.get()
    }
}
