/*
 * Builds a side sheet dialog on SheetDialogBase that is cancelable and cancels on an outside
 * touch, without a title. The theme is the explicit one when it is non-zero, otherwise the one
 * resolved from sideSheetDialogTheme, otherwise a fixed Material 3 style. The liquid glass flag
 * starts from the context chain and is read on each start.
 */
package com.torlelio.nextui.component.dialog

import android.content.Context
import android.content.ContextWrapper
import android.util.TypedValue
import android.view.Window
import androidx.annotation.StyleRes
import com.quanoro.tvsearch.R
import unnamed.BackdropRegistry
import unnamed.GlassSurface
import unnamed.SheetDialogBase
import unnamed.applyLiquidGlass

class SideSheetDialog @JvmOverloads constructor(
    context: Context,
    @StyleRes theme: Int = 0,
) : SheetDialogBase(context, resolveTheme(context, theme)) {

    /**
     * Defaults from the first GlassSurface found in the context chain, or false if none is found.
     * Setting it before the dialog is shown decides whether glass is applied.
     */
    var liquidGlassEnabled: Boolean = findLiquidGlassEnabled(context)

    init {
        cancelable = true
        canceledOnTouchOutside = true
        canceledOnTouchOutsideSet = true
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    override fun onStart() {
        super.onStart()
        if (liquidGlassEnabled) applyLiquidGlass(false)
        if (context.resources.getBoolean(R.bool.nextui_television)) window?.let { BackdropRegistry.applyForTelevision(it) }
    }

    private companion object {
        @StyleRes
        fun resolveTheme(context: Context, @StyleRes theme: Int): Int {
            if (theme != 0) return theme
            val typedValue = TypedValue()
            if (context.theme.resolveAttribute(R.attr.sideSheetDialogTheme, typedValue, true)) {
                return typedValue.resourceId
            }
            return R.style.Theme_Material3_Light_SideSheetDialog
        }
    }
}

private fun findLiquidGlassEnabled(context: Context): Boolean {
    var current: Context? = context
    // The walk stops at the first context that is neither a GlassSurface nor a ContextWrapper.
    while (current != null) {
        if (current is GlassSurface) return current.liquidModalGlassEnabledByDefault
        current = (current as? ContextWrapper)?.baseContext
    }
    return false
}
