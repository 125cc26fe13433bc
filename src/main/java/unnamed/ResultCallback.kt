package unnamed

import android.net.Uri
import android.util.Log
import androidx.activity.result.ActivityResultCallback
import com.torlelio.superapp.shared.settings.v2.appearance.WallpaperSettingsFragment

/** Result callbacks of screens; kind 16 takes the notification permission answer, 15 the wallpaper page's picked image. */
class ResultCallback<T>(private val owner: Any?, private val kind: Int) : ActivityResultCallback<T> {
    constructor(kind: Int) : this(null, kind)

    override fun onActivityResult(result: T) {
        if (kind == 16) Log.i("BaseActivity", "Notification permission granted: $result")
        if (kind == 15 && result is Uri) (owner as WallpaperSettingsFragment).viewModel.add(result)
    }

    companion object {
        /** Logs that [asset] is missing, after [prefix]; the caller goes on. */
        @JvmStatic
        fun reportMissing(asset: String, prefix: String) {
            Log.w("ResultCallback", prefix + asset)
        }
    }
}
