package com.torlelio.nextui.foundation.appearance

import android.content.Context
import android.graphics.Color
import com.google.android.material.color.MaterialColors

object ThemeColorResolver {
    /** The colour a theme attribute resolves to in this context; black when it does not resolve. */
    @JvmStatic
    fun resolveColorAttribute(context: Context, attr: Int): Int = MaterialColors.getColor(context, attr, Color.BLACK)
}
