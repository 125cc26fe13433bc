/*
 * Reacts to a launcher icon switch for one app by publishing or removing a dynamic shortcut whose
 * id is the app's package name. The app is looked up in MainHubUiModel.App by package name, and
 * that same id is what LauncherIconsCollector checks to decide whether a switch starts on.
 */
package unnamed

import android.content.Intent
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.preference.Preference
import com.torlelio.superapp.product.mainhub.v2.settings.NextAppSettingsFragment

/** A launcher icon switch: on adds the app's shortcut to the launcher, off takes it away. */
class LauncherIconChangeListener(
    private val fragment: NextAppSettingsFragment,
    private val packageName: String,
    private val kind: Int,
) : Preference.OnPreferenceChangeListener {
    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        val context = fragment.requireContext()
        // An unknown package rejects the change, so the switch keeps its old state.
        val app = MainHubUiModel.App.entries.firstOrNull { it.packageName == packageName } ?: return false
        // Only a Boolean true counts as on; any other value removes the shortcut.
        if (newValue == true) {
            val label = context.getString(app.labelRes)
            val shortcut = ShortcutInfoCompat.Builder(context, packageName)
                .setShortLabel(label)
                .setIcon(IconCompat.createWithResource(context, app.iconRes))
                .setIntent(Intent(Intent.ACTION_MAIN).setClassName(context, app.hostActivity))
                .build()
            // pushDynamicShortcut adds the shortcut, or updates an existing one with the same id.
            ShortcutManagerCompat.pushDynamicShortcut(context, shortcut)
        } else {
            ShortcutManagerCompat.removeDynamicShortcuts(context, listOf(packageName))
        }
        // Accepting the change lets the preference store the new value.
        return true
    }
}
