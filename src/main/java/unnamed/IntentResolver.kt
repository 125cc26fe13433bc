package unnamed

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo

/** Finds the activity that would handle an intent, through the given package manager or the context's. */
class IntentResolver(private val context: Context, packageManager: PackageManager?) {
    private val pm: PackageManager = packageManager ?: context.packageManager

    /** The best activity for [intent], or null when nothing installed handles it. */
    fun resolve(intent: Intent): ResolveInfo? = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)

    companion object {
        @JvmStatic
        fun resolve(context: Context, intent: Intent): ResolveInfo? = IntentResolver(context, null).resolve(intent)
    }
}
