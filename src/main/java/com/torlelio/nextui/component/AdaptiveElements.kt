/*
 * View helpers shared by the component classes: a television check read from a boolean resource,
 * liquid glass reads and writes on a possibly null GlassModeProvider, a recursive walk that
 * gathers toolbar buttons, and a Material style check that searches the view's context chain for a
 * GlassSurface. The remaining functions are aliases that forward to one of these, so each
 * behaviour is defined once.
 */
package com.torlelio.nextui.component

import android.content.ContextWrapper
import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.ActionMenuView
import com.quanoro.tvsearch.R
import com.google.android.material.button.MaterialButton
import unnamed.AccessibilityRole
import unnamed.DesignMode
import unnamed.GlassMode
import unnamed.GlassModeProvider
import unnamed.GlassState
import unnamed.GlassSurface
import unnamed.ViewAccessibility

/**
 * A missing resource counts as not a television instead of throwing.
 */
internal fun View.isTelevision(): Boolean =
    try {
        resources.getBoolean(R.bool.nextui_television)
    } catch (e: Resources.NotFoundException) {
        false
    }

/**
 * A null provider reads as false, because the safe call yields null and null never equals
 * LIQUID_GLASS.
 */
internal val GlassModeProvider?.isLiquidGlass: Boolean
    get() = this?.mode() == GlassMode.LIQUID_GLASS

/**
 * Does nothing for a null provider; otherwise maps the flag onto the two GlassState values.
 */
internal fun GlassModeProvider?.setLiquidGlass(enabled: Boolean) {
    this?.setState(
        if (enabled) {
            GlassState.ENABLED
        } else {
            GlassState.DISABLED
        }
    )
}

/**
 * Adds to u, in pre-order child order, every ImageButton, every TextView whose direct parent is an
 * ActionMenuView, and every MaterialButton except toolbar itself, then recurses into the children
 * of any ViewGroup.
 */
internal fun collectToolbarButtons(toolbar: Toolbar, u: MutableList<View>, view: View) {
    val isTextInActionMenu = view is TextView && view.parent is ActionMenuView
    if ((view is ImageButton || isTextInActionMenu) || (view is MaterialButton && view !== toolbar)) {
        u.add(view)
    }
    if (view is ViewGroup) {
        for (i in 0 until view.childCount) {
            collectToolbarButtons(toolbar, u, view.getChildAt(i))
        }
    }
}

/**
 * The JVM names keep these wrappers apart from the extensions of the same name, which would
 * otherwise compile to the same static signature.
 */
@JvmName("isTelevisionView")
internal fun isTelevision(view: View): Boolean = view.isTelevision()

internal val View.isTelevision: Boolean
    @JvmName("televisionMode") get() = isTelevision()

internal fun isLiquidGlassEnabled(provider: GlassModeProvider?): Boolean = provider.isLiquidGlass

@JvmName("isLiquidGlassEnabledExtension")
internal fun GlassModeProvider?.isLiquidGlassEnabled(): Boolean = isLiquidGlass

internal fun GlassModeProvider?.isLiquidGlassActive(): Boolean = isLiquidGlass

internal fun liquidGlassEnabled(provider: GlassModeProvider?): Boolean = provider.isLiquidGlass

internal fun hasLiquidGlass(provider: GlassModeProvider?): Boolean = provider.isLiquidGlass

internal fun setLiquidGlassEnabled(provider: GlassModeProvider?, enabled: Boolean) = provider.setLiquidGlass(enabled)

internal fun updateLiquidGlassEnabled(provider: GlassModeProvider?, enabled: Boolean) = provider.setLiquidGlass(enabled)

internal fun applyLiquidGlassEnabled(provider: GlassModeProvider?, enabled: Boolean) = provider.setLiquidGlass(enabled)

/**
 * Material style: the screen hosting the view (the first GlassSurface in its context chain) uses
 * the plain Material design, or there is no such screen.
 */
internal fun View.isMaterialStyle(): Boolean =
    (generateSequence(context) { (it as? ContextWrapper)?.baseContext }.firstNotNullOfOrNull { it as? GlassSurface }?.designMode
        ?: DesignMode.V1_NEUTRAL) == DesignMode.V1_NEUTRAL

/**
 * Aliases of isMaterialStyle, whose search unwraps ContextWrapper.baseContext step by step until
 * it reaches a context that is not a wrapper.
 */
internal fun View.usesMaterialEffects(): Boolean = isMaterialStyle()

internal fun isMaterialElements(view: View): Boolean = view.isMaterialStyle()

internal val View.isMaterialStyled: Boolean
    get() = isMaterialStyle()

/** Outside Material style a group drops its own press animation, as its children do. */
internal fun View.applyMaterialStyle() {
    // Removing the state list animator drops any state-driven animation; ButtonGroup reaches this
    // through clearMaterialEffects at construction and on each layout.
    stateListAnimator = null
}

internal fun View.clearMaterialEffects() = applyMaterialStyle()

/** A segmented group is read as a tab list. */
internal fun View.ensureA11yRole() = ViewAccessibility.setRole(this, AccessibilityRole.SEGMENT_GROUP)
