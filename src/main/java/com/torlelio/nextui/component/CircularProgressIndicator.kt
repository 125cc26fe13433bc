/*
 * A circular progress indicator that builds both its indeterminate and determinate drawables from
 * the spec read by ProgressIndicatorBase. A single CircularArcDelegate draws both. The
 * indeterminate animation comes from an expressive or a standard delegate, chosen by the spec's
 * indicatorType.
 */
package com.torlelio.nextui.component

import android.content.Context
import android.util.AttributeSet
import com.quanoro.tvsearch.R
import unnamed.CircularArcDelegate
import unnamed.CircularDeterminateDrawable
import unnamed.CircularIndicatorSpec
import unnamed.DrawableLoader
import unnamed.ExpressiveIndeterminateDelegate
import unnamed.IndeterminateProgressDrawable
import unnamed.ProgressIndicatorBase
import unnamed.StandardIndeterminateDelegate

/**
 * Circular progress indicator on [R.attr.circularProgressIndicatorStyle] that installs its
 * own indeterminate and determinate drawables.
 */
class CircularProgressIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.circularProgressIndicatorStyle,
) : ProgressIndicatorBase<CircularIndicatorSpec>(
    context,
    attrs,
    defStyleAttr,
    R.style.Widget_MaterialComponents_CircularProgressIndicator,
) {
    init {
        val circularSpec = spec
        // One arc delegate is shared by both drawables, so both draw from the same spec.
        val drawingDelegate = CircularArcDelegate(circularSpec)
        val ctx: Context = getContext()
        // An indicatorType of 1 selects the expressive delegate, and any other value selects the
        // standard one.
        val indeterminateDelegate = if (circularSpec.indicatorType == 1) {
            ExpressiveIndeterminateDelegate(ctx, circularSpec)
        } else {
            StandardIndeterminateDelegate(circularSpec)
        }
        val indeterminateDrawable = IndeterminateProgressDrawable(ctx, circularSpec, drawingDelegate, indeterminateDelegate).apply {
            // The alternate drawable is loaded from ic_mtrl_arrow_circle with a null second
            // argument and the context's resources.
            alternateDrawable = DrawableLoader.load(
                R.drawable.ic_mtrl_arrow_circle,
                null,
                ctx.resources,
            )
        }
        setIndeterminateDrawable(indeterminateDrawable)
        setProgressDrawable(CircularDeterminateDrawable(getContext(), circularSpec, drawingDelegate))
        // This flag is set only after both drawables are installed.
        initialized = true
    }
}
