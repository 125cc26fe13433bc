/*
 * Returns the running package's name, read straight from the given context.
 */
package unnamed

import android.content.Context

object AppInfo {
    @JvmStatic
    fun packageName(context: Context): String = context.packageName
}
