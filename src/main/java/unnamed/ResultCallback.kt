package unnamed

import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.activity.result.ActivityResultCallback
import androidx.preference.Preference
import com.torlelio.superapp.shared.settings.v2.appearance.WallpaperSettingsFragment

/**
 * Result callbacks of screens; kind 16 takes the notification permission answer, 15 the wallpaper page's picked
 * image. As a setting's change listener, kind 24 stores the device care snooze length and kind 25 its temperature unit.
 */
class ResultCallback<T>(private val owner: Any?, private val kind: Int) : ActivityResultCallback<T>,
    Preference.OnPreferenceChangeListener {
    constructor(kind: Int) : this(null, kind)

    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        val key = when (kind) {
            24 -> SnoozeDefaults.KEY
            25 -> "devicecare_temperature_unit"
            else -> return true
        }
        Defaults.DEFAULT_PREFS.putString(key, newValue as String)
        return true
    }

    override fun onActivityResult(result: T) {
        if (kind == 16) Log.i("BaseActivity", "Notification permission granted: $result")
        if (kind == 15 && result is Uri) {
            val page = owner as WallpaperSettingsFragment
            runCatching { page.requireContext().contentResolver.takePersistableUriPermission(result, Intent.FLAG_GRANT_READ_URI_PERMISSION) }
            page.viewModel.add(result)
        }
    }

    companion object {
        /** Logs that [asset] is missing, after [prefix]; the caller goes on. */
        @JvmStatic
        fun reportMissing(asset: String, prefix: String) {
            Log.w("ResultCallback", prefix + asset)
        }
    }
}

/** A setting's change listener of [kind] (see [ResultCallback.onPreferenceChange]). */
fun ResultCallback(kind: Byte) = ResultCallback<Any?>(null, kind.toInt())
