/*
 * Builds one model per MainHubUiModel.App entry, holding its localized label and whether a dynamic
 * shortcut with its package name exists, then hands the list to the fragment to draw the switches.
 * The launcher icon category is looked up and stored on the fragment before the list is populated.
 */
package unnamed

import androidx.core.content.pm.ShortcutManagerCompat
import androidx.preference.PreferenceCategory
import com.torlelio.superapp.product.mainhub.v2.settings.NextAppSettingsFragment
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Fills the hub settings' launcher icon switches: one per app, on while the app has its launcher shortcut. */
class LauncherIconsCollector(
    private val fragment: NextAppSettingsFragment,
    private val continuation: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val context = fragment.requireContext()
        // findPreference gives null when the key is absent from the screen, and that null is
        // stored as is.
        fragment.launcherIconCategory = fragment.findPreference<PreferenceCategory>(CATEGORY)
        // The ids go into a set, so checking each app is a lookup rather than a scan of the list.
        val shortcuts = ShortcutManagerCompat.getDynamicShortcuts(context).map { it.id }.toSet()
        fragment.populateLauncherIcons(
            MainHubUiModel.App.entries.map { MainHubUiModel(it, context.getString(it.labelRes), it.packageName in shortcuts) },
        )
    }

    private companion object {
        const val CATEGORY = "main_hub_launcher_icons"
    }
}
