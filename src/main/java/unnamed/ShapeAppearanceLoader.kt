/*
 * Builds a Material shape appearance builder from a view's XML attributes and default style.
 */
package unnamed

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.shape.ShapeAppearanceModel

object ShapeAppearanceLoader {
    @JvmStatic
    fun fromAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int): ShapeAppearanceModel.Builder =
        ShapeAppearanceModel.builder(context, attrs, defStyleAttr, defStyleRes)
}
