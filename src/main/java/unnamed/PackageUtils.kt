package unnamed

import android.content.ComponentName
import android.content.Context
import android.content.Intent

object PackageUtils {
    /** True when this app has the activity [className] and it can be started. */
    @JvmStatic
    fun isActivityAvailable(context: Context, className: String): Boolean =
        context.packageManager.resolveActivity(Intent().setComponent(ComponentName(context.packageName, className)), 0) != null
}
