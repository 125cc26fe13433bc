/*
 * Reads the indicator's look once, when it is built, from the shared progress indicator attributes
 * and then the circular ones. Unset values fall back to density-scaled defaults and the theme's
 * primary colour, and nothing changes after construction.
 */
package unnamed

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import com.google.android.material.color.MaterialColors
import com.google.android.material.internal.ThemeEnforcement
import com.quanoro.tvsearch.R

/** How a circular progress indicator looks, read from its attributes and style. */
class CircularIndicatorSpec(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
    val indicatorSize: Int
    val indicatorInset: Int
    val trackThickness: Int
    val trackCornerRadius: Int
    val indicatorColor: Int
    val trackColor: Int
    val clockwise: Boolean
    val indeterminate: Boolean

    /** 1 is the expressive indeterminate motion; anything else the standard one. */
    val indicatorType: Int

    init {
        val density = context.resources.displayMetrics.density
        val base = ThemeEnforcement.obtainStyledAttributes(context, attrs, R.styleable.BaseProgressIndicator, defStyleAttr, defStyleRes)
        // Read first because a fractional corner radius is scaled by half of it: thickness 10 px
        // with fraction 0.5 gives 2 px after truncation. The default is 4 dp, which is 10 px at
        // density 2.5.
        trackThickness = base.getDimensionPixelSize(R.styleable.BaseProgressIndicator_trackThickness, (4 * density).toInt())
        // The corner radius may be a fraction of half the track thickness.
        trackCornerRadius = if (base.peekValue(R.styleable.BaseProgressIndicator_trackCornerRadius)?.type == TypedValue.TYPE_FRACTION) {
            (base.getFraction(R.styleable.BaseProgressIndicator_trackCornerRadius, 1, 1, 0f) * trackThickness / 2).toInt()
        } else {
            // A plain dimension, or 0 when unset, which makes the arc drawing use square caps.
            base.getDimensionPixelSize(R.styleable.BaseProgressIndicator_trackCornerRadius, 0)
        }
        indicatorColor = if (base.hasValue(R.styleable.BaseProgressIndicator_indicatorColor)) {
            base.getColor(R.styleable.BaseProgressIndicator_indicatorColor, 0)
        } else {
            // Without an explicit colour the theme's colorPrimary is used, or the fixed fallback
            // when the theme has none.
            MaterialColors.getColor(context, androidx.appcompat.R.attr.colorPrimary, 0xFF6750A4.toInt())
        }
        // Defaults to 0, which CircularArcDelegate treats as no track.
        trackColor = base.getColor(R.styleable.BaseProgressIndicator_trackColor, 0)
        indeterminate = base.getBoolean(R.styleable.BaseProgressIndicator_android_indeterminate, false)
        // Recycled before the second array is obtained, so no reads from base may follow.
        base.recycle()
        val circular = ThemeEnforcement.obtainStyledAttributes(context, attrs, R.styleable.CircularProgressIndicator, defStyleAttr, defStyleRes)
        indicatorSize = circular.getDimensionPixelSize(R.styleable.CircularProgressIndicator_indicatorSize, (40 * density).toInt())
        indicatorInset = circular.getDimensionPixelSize(R.styleable.CircularProgressIndicator_indicatorInset, (4 * density).toInt())
        // Direction value 0 means clockwise; any other value means counter-clockwise.
        clockwise = circular.getInt(R.styleable.CircularProgressIndicator_indicatorDirectionCircular, 0) == 0
        indicatorType = circular.getInt(R.styleable.CircularProgressIndicator_indeterminateAnimationTypeCircular, 0)
        circular.recycle()
    }
}
