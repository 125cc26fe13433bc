package unnamed

import android.content.Context
import androidx.preference.Preference

/** Device care settings: stores the chosen analysis interval and schedules the analysis at it. */
class IntervalChangeHandler(private val context: Context) : Preference.OnPreferenceChangeListener {
    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        Defaults.DEFAULT_PREFS.putLong(RecoInterval.KEY, RecoInterval.valueOf(newValue as String).minutes)
        DeviceCareFeature.schedule(context, true)
        return true
    }
}
