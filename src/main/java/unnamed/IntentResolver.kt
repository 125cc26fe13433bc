package unnamed

import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo

/** Finds the activity an intent opens. */
object IntentResolver {
    @JvmStatic
    fun resolve(context: Context, intent: Intent): ResolveInfo? = context.packageManager.resolveActivity(intent, 0)
}
