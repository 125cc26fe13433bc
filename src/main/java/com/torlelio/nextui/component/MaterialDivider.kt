package com.torlelio.nextui.component

import android.content.Context
import android.util.AttributeSet
import com.quanoro.tvsearch.R

class MaterialDivider @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.materialDividerStyle,
) : com.google.android.material.divider.MaterialDivider(context, attrs, defStyleAttr)
