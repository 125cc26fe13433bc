/*
 * Runs as a coroutine body that wires up the search settings fragment. It looks up six preferences
 * by key into the fragment's fields, refreshes the assistant rows, and then installs a listener on
 * the voice search switch.
 */
package unnamed

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.preference.ListPreference
import androidx.preference.Preference
import com.torlelio.superapp.shared.settings.v2.browser.SearchSettingsFragment
import com.torlelio.superapp.shared.settings.v2.preferences.RenderableSwitchPreference
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Sets up the search page: its rows, the voice assistant rows, and the microphone ask for voice search. */
class SuspendBlock(
    private val fragment: SearchSettingsFragment,
    continuation: Continuation<*>?,
    id: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        with(fragment) {
            // findPreference returns null for a key missing from the screen, so each of these
            // fields may be null and later uses go through safe calls.
            historyPreference = findPreference("search_include_browsing_history")
            suggestionsPreference = findPreference("search_include_bookmarks")
            assistantPreference = findPreference("search_include_nextapp_apps")
            voiceSearchPreference = findPreference<RenderableSwitchPreference>("voice_search")
            languagePreference = findPreference<ListPreference>("voice_search_language")
            aliciaPreference = findPreference("alicia_enabled")
            refreshAliciaPreferences()
            // Turning voice search on asks for the microphone when it is not granted yet.
            voiceSearchPreference?.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, value ->
                val granted = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.RECORD_AUDIO) ==
                    PackageManager.PERMISSION_GRANTED
                // This only starts the permission request through the fragment's launcher; the
                // listener does not wait for the result.
                if (value == true && !granted) activityLauncher.launch(Manifest.permission.RECORD_AUDIO)
                // Returning true accepts the new value even while the microphone is not granted,
                // so the switch stays on whatever the user answers.
                true
            }
        }
    }
}
