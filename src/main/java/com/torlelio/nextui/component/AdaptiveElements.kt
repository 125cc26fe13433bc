package com.torlelio.nextui.component

import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.ActionMenuView
import com.quanoro.tvsearch.R
import com.google.android.material.button.MaterialButton
import unnamed.GlassMode
import unnamed.GlassModeProvider
import unnamed.GlassState

/**
 * A missing boolean resource counts as not a television, so views fall back to the non-television
 * behaviour.
 */
internal fun View.isTelevision(): Boolean =
    try {
        resources.getBoolean(R.bool.nextui_television)
    } catch (e: Resources.NotFoundException) {
        false
    }

/**
 * A null provider reads as not liquid glass.
 */
internal val GlassModeProvider?.isLiquidGlass: Boolean
    get() = this?.mode() == GlassMode.LIQUID_GLASS

/**
 * Does nothing when the provider is null.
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
 * Walks the tree depth first. It collects image buttons, text views placed directly in an action
 * menu, and material buttons other than the toolbar itself. Collected groups are still descended
 * into.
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
