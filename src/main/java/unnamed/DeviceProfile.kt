package unnamed

import android.app.ActivityManager
import android.app.UiModeManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration

/** The kind of device the app runs on: a TV or not, and whether it is a low-memory device. */
class DeviceProfile private constructor(val isTv: Boolean, val isLowRam: Boolean) {
    companion object {
        @JvmStatic
        fun isTv(context: Context): Boolean {
            val uiMode = context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
            return uiMode?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION ||
                context.packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
        }

        @JvmStatic
        fun of(context: Context): DeviceProfile {
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            return DeviceProfile(isTv(context), manager?.isLowRamDevice ?: false)
        }
    }
}
