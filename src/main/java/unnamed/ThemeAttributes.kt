package unnamed

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.google.android.material.internal.ThemeEnforcement

object ThemeAttributes {
    /** Reads a widget's attributes after checking that its theme is a Material one. */
    @JvmStatic
    fun obtainStyledAttributes(context: Context, attrs: AttributeSet?, styleable: IntArray, defStyleAttr: Int, defStyleRes: Int): StyledAttributes =
        StyledAttributes(ThemeEnforcement.obtainStyledAttributes(context, attrs, styleable, defStyleAttr, defStyleRes))

    /** The resource that [attr] points to in the theme of [view] (0 when it is not set). */
    @JvmStatic
    fun resolveResourceId(view: View, attr: Int): Int {
        val value = TypedValue()
        return if (view.context.theme.resolveAttribute(attr, value, true)) value.resourceId else 0
    }

    @JvmStatic
    fun resolve(view: View, attr: Int): Int = resolveResourceId(view, attr)

    class StyledAttributes(val typedArray: TypedArray) {
        fun recycle() = typedArray.recycle()
    }
}
