package unnamed

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment

/** Starts a system screen if the device has one; false when it could not be started. */
object IntentLauncher {
    @JvmStatic
    fun tryStart(fragment: Fragment, intent: Intent): Boolean = tryStart(fragment.requireContext(), intent)

    @JvmStatic
    fun tryStart(context: Context, intent: Intent): Boolean = try {
        context.startActivity(intent)
        true
    } catch (e: ActivityNotFoundException) {
        false
    } catch (e: SecurityException) {
        false
    }
}
