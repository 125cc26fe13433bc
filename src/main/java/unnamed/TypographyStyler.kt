package unnamed

import android.app.Activity
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/** Gives the texts of a sheet the app's typeface, keeping each text's own style. */
object TypographyStyler {
    @JvmStatic
    fun style(root: View, @Suppress("UNUSED_PARAMETER") activity: Activity) {
        val typeface = TypefaceProvider().invoke()
        fun walk(view: View) {
            if (view is TextView) view.setTypeface(typeface, view.typeface?.style ?: Typeface.NORMAL)
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(root)
    }
}
