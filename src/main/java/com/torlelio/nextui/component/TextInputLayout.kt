/*
 * Material text input layout that only swaps in this library's default style attribute.
 */
package com.torlelio.nextui.component

import android.content.Context
import android.util.AttributeSet
import com.quanoro.tvsearch.R

class TextInputLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.textInputStyle,
) : com.google.android.material.textfield.TextInputLayout(context, attrs, defStyleAttr)
