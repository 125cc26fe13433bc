package unnamed

import android.content.Intent
import androidx.activity.result.ActivityResultCallback
import androidx.preference.Preference
import com.torlelio.superapp.product.quicksearch.v2.history.screen.HistoryActivity
import com.torlelio.superapp.product.quicksearch.v2.privacy.browsingdata.ClearBrowsingDataAdvancedActivity
import com.torlelio.superapp.product.quicksearch.v2.settings.QuickSearchSettingsFragment

/** Rows and results of the quick search page; [kind] names the row. */
class SettingsCallback(private val fragment: QuickSearchSettingsFragment, private val kind: Byte) :
    ActivityResultCallback<Any?>, Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    override fun onActivityResult(result: Any?) = fragment.refreshPreferences()

    override fun onPreferenceClick(preference: Preference): Boolean = when (kind.toInt()) {
        2 -> true.also { fragment.startActivity(Intent(fragment.requireContext(), HistoryActivity::class.java)) }
        3 -> true.also { fragment.startActivity(Intent(fragment.requireContext(), ClearBrowsingDataAdvancedActivity::class.java)) }
        // The security page, named by the row's key, opens in the settings host.
        4 -> ClickListener(fragment, 0).onPreferenceClick(preference)
        else -> false
    }

    /** Engine and new tab position are saved as chosen; the locked download folder is a Premium choice. */
    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean =
        kind.toInt() != 7 || newValue != "locked" || Entitlements.store.isUnlocked(PremiumFeature.LOCKED_FOLDER)
}
