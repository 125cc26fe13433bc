package unnamed

import android.content.Context
import androidx.preference.PreferenceManager

/** Whether the script engine may compile scripts to machine code. */
object JitPolicy {
    /** Off once the user turns the script optimizer off in the security settings. */
    fun isJitAllowed(context: Context): Boolean =
        PreferenceManager.getDefaultSharedPreferences(context).getBoolean("v8_optimizer_enabled", true)
}
