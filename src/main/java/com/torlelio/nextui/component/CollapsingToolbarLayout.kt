package com.torlelio.nextui.component

import com.google.android.material.appbar.CollapsingToolbarLayout as MaterialCollapsingToolbarLayout
import android.content.Context
import android.util.AttributeSet
import com.quanoro.tvsearch.R

/**
 * Collapsing-toolbar container on [R.attr.collapsingToolbarLayoutStyle].
 */
class CollapsingToolbarLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.collapsingToolbarLayoutStyle,
) : MaterialCollapsingToolbarLayout(context, attrs, defStyleAttr)
