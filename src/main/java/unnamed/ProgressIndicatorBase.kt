package unnamed

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * A progress bar drawn by the design system's own drawables, sized from its spec: the indicator
 * plus its inset on each side, plus padding.
 */
open class ProgressIndicatorBase<S : Any>(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
    ProgressBar(context, attrs, defStyleAttr, defStyleRes) {
    @Suppress("UNCHECKED_CAST")
    val spec: S = CircularIndicatorSpec(context, attrs, defStyleAttr, defStyleRes) as S

    /** Set once the subclass has installed its drawables. */
    var initialized = false
        set(value) {
            field = value
            if (value) isIndeterminate = (spec as CircularIndicatorSpec).indeterminate
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val circular = spec as CircularIndicatorSpec
        val size = circular.indicatorSize + 2 * circular.indicatorInset
        setMeasuredDimension(
            resolveSize(size + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(size + paddingTop + paddingBottom, heightMeasureSpec),
        )
    }
}
