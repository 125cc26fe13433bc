/*
 * Loads drawables by resource id, either through ResourcesCompat with an explicit theme, which may
 * be null, or through AppCompatResources with a context.
 */
package unnamed

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.res.ResourcesCompat

object DrawableLoader {
    @JvmStatic
    fun load(resId: Int, theme: Resources.Theme?, resources: Resources): Drawable? = ResourcesCompat.getDrawable(resources, resId, theme)

    @JvmStatic
    fun load(context: Context, resId: Int): Drawable? = AppCompatResources.getDrawable(context, resId)
}
