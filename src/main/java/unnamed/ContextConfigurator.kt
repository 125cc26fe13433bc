package unnamed

import android.app.Activity
import androidx.appcompat.app.AppCompatDelegate

object ContextConfigurator {
    /** Vector drawables in compound drawables and selectors on every release. */
    @JvmStatic
    fun configure(activity: Activity) {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }
}
