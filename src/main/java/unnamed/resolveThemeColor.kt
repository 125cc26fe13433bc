/*
 * Reads a theme colour attribute and falls back to defaultColor when it is not set.
 */
package unnamed

import android.content.Context
import com.google.android.material.color.MaterialColors

fun Context.resolveThemeColor(attr: Int, defaultColor: Int): Int = MaterialColors.getColor(this, attr, defaultColor)
