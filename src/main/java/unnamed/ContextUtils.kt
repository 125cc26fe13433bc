/*
 * Returns the application context, or the given context when the application context is null.
 */
package unnamed

import android.content.Context

object ContextUtils {
    fun contextOf(context: Context): Context = context.applicationContext ?: context
}
