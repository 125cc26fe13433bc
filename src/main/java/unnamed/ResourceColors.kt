/*
 * Gives the colour state list of a resource id through AppCompatResources, which resolves it
 * against the context's theme.
 */
package unnamed

import android.content.Context
import android.content.res.ColorStateList
import androidx.appcompat.content.res.AppCompatResources

object ResourceColors {
    @JvmStatic
    fun getColorStateList(context: Context, resId: Int): ColorStateList? = AppCompatResources.getColorStateList(context, resId)
}
