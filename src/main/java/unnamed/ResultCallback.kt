package unnamed

import android.util.Log
import androidx.activity.result.ActivityResultCallback
import androidx.preference.Preference

/**
 * Result callbacks of screens; kind 16 takes the notification permission answer. As a setting's
 * change listener, kind 24 stores the device care snooze length and kind 25 its temperature unit.
 */
class ResultCallback(private val owner: Any?, private val kind: Int) : ActivityResultCallback<Boolean>,
    Preference.OnPreferenceChangeListener {
    constructor(kind: Int) : this(null, kind)

    constructor(kind: Byte) : this(null, kind.toInt())

    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        val key = when (kind) {
            24 -> SnoozeDefaults.KEY
            25 -> "devicecare_temperature_unit"
            else -> return true
        }
        Defaults.DEFAULT_PREFS.putString(key, newValue as String)
        return true
    }

    override fun onActivityResult(result: Boolean) {
        if (kind == 16) Log.i("BaseActivity", "Notification permission granted: $result")
    }

    companion object {
        /** Logs that [asset] is missing, after [prefix]; the caller goes on. */
        @JvmStatic
        fun reportMissing(asset: String, prefix: String) {
            Log.w("ResultCallback", prefix + asset)
        }
    }
}
