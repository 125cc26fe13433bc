/*
 * Loads a colour state list resource through ContextCompat; the result may be null.
 */
package unnamed

import android.content.Context
import android.content.res.ColorStateList
import androidx.core.content.ContextCompat

object ColorResources {
    @JvmStatic
    fun stateList(context: Context, resId: Int): ColorStateList? = ContextCompat.getColorStateList(context, resId)
}
