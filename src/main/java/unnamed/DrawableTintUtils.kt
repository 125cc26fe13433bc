package unnamed

import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.VectorDrawable
import androidx.core.graphics.drawable.DrawableCompat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

object DrawableTintUtils {
    /** Whether the drawable is a one-colour icon whose own colours may give way to a tint. */
    @JvmStatic
    fun isTintSkippable(drawable: Drawable): Boolean =
        when (val inner = DrawableCompat.unwrap<Drawable>(drawable)) {
            is VectorDrawable, is AnimatedVectorDrawable, is VectorDrawableCompat, is AnimatedVectorDrawableCompat -> true
            else -> inner !== drawable && isTintSkippable(inner)
        }
}
