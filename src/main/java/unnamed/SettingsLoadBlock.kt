/*
 * A coroutine block that looks up the settings fragment's category rows by key and stores them in
 * the fragment's fields when it is invoked; its continuation and id arguments are not used.
 */
package unnamed

import androidx.preference.Preference
import com.torlelio.superapp.shared.settings.v2.screen.SettingsFragment
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Finds the category rows of the settings list; a key missing from the list leaves its row null. */
class SettingsLoadBlock(private val fragment: SettingsFragment, continuation: Continuation<*>?, id: Int) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // findPreference gives null for a key that is not in the screen, so each field may be null
        // afterwards and must be checked before use.
        with(fragment) {
            generalPreference = findPreference<Preference>("general_settings")
            aboutPreference = findPreference<Preference>("about_app")
            accountPreference = findPreference<Preference>("account_settings")
            notificationPreference = findPreference<Preference>("notifications")
            aiPreference = findPreference<Preference>("ai_settings")
            // Some field names differ from their keys: appearance_settings feeds themePreference,
            // quicksearch_settings feeds featurePreference, and filemanager_settings feeds
            // storagePreference.
            themePreference = findPreference<Preference>("appearance_settings")
            featurePreference = findPreference<Preference>("quicksearch_settings")
            browserPreference = findPreference<Preference>("browser_settings")
            searchPreference = findPreference<Preference>("search_settings")
            storagePreference = findPreference<Preference>("filemanager_settings")
            backupPreference = findPreference<Preference>("backup_settings")
            updatePreference = findPreference<Preference>("update_settings")
            languagePreference = findPreference<Preference>("language_settings")
            resetPreference = findPreference<Preference>("reset_settings")
        }
    }
}
