package unnamed

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import com.google.android.material.internal.ThemeEnforcement

object ThemeAttributes {
    /** Reads a widget's attributes after checking that its theme is a Material one. */
    @JvmStatic
    fun obtainStyledAttributes(context: Context, attrs: AttributeSet?, styleable: IntArray, defStyleAttr: Int, defStyleRes: Int): StyledAttributes =
        StyledAttributes(ThemeEnforcement.obtainStyledAttributes(context, attrs, styleable, defStyleAttr, defStyleRes))

    class StyledAttributes(val typedArray: TypedArray) {
        fun recycle() = typedArray.recycle()
    }
}
