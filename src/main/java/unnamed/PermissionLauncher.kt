package unnamed

import android.Manifest
import android.app.Activity
import android.os.Build
import androidx.activity.result.ActivityResultLauncher

/** Asks a launcher screen for the notification permission (Android 13 and later). */
object PermissionLauncher {
    @JvmStatic
    fun request(activity: Activity, launcher: ActivityResultLauncher<String>) {
        if (Build.VERSION.SDK_INT >= 33) {
            launcher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }
}
