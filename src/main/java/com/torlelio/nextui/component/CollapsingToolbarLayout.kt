package com.torlelio.nextui.component

import android.content.Context
import android.util.AttributeSet
import com.quanoro.tvsearch.R
import unnamed.MaterialCollapsingToolbarLayout

/**
 * Collapsing-toolbar container on [R.attr.collapsingToolbarLayoutStyle].
 */
class CollapsingToolbarLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.collapsingToolbarLayoutStyle,
) : MaterialCollapsingToolbarLayout(context, attrs, defStyleAttr)
