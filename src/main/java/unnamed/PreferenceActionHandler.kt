/*
 * One object handles two device care settings rows: a change stores the background switch,
 * reschedules the feature and refreshes the fragment, and a click clears the stored actions off
 * the main thread.
 */
package unnamed

import android.content.Context
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import com.torlelio.superapp.product.devicecare.action.DeviceCareActionDatabase
import com.torlelio.superapp.product.devicecare.v2.settings.DeviceCareSettingsFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Device care settings: the background analysis switch (stores and reschedules) and the clear-history row. */
class PreferenceActionHandler(private val context: Context, private val fragment: DeviceCareSettingsFragment) :
    Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        // The cast expects a two-state switch row; any other value type throws ClassCastException.
        Defaults.DEFAULT_PREFS.putBoolean(DeviceCareFeature.KEY_BACKGROUND, newValue as Boolean)
        DeviceCareFeature.schedule(context, false)
        fragment.refreshPreferences()
        // Returning true accepts the change, so the Preference also takes the new state.
        return true
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        // The application context is captured for the IO work, so it holds no reference to the
        // fragment's context.
        val app = context.applicationContext
        // Runs in the fragment's lifecycle scope, so the clear is cancelled if the fragment is
        // destroyed first.
        fragment.lifecycleScope.launch {
            withContext(Dispatchers.IO) { DeviceCareActionDatabase.getInstance(app).actionDao().clear() }
        }
        return true
    }
}
