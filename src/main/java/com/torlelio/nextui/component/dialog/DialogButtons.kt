/*
 * Applies the dialog look to AlertDialogs, splitting behavior on a television resource flag. On TV
 * the window gets a backdrop; elsewhere it gets a window animation. On TV with liquid modal glass
 * enabled, a pre-draw listener caps the window height. style is called at once, and again on
 * attach when the decor view is not yet attached. It flattens scroll chrome, configures the list,
 * and styles and orients the action buttons. Then it either moves focus to a default action on TV
 * or attaches press responders off TV.
 */
package com.torlelio.nextui.component.dialog

import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.appcompat.app.AlertDialog as AppDialog
import com.quanoro.tvsearch.R
import unnamed.BackdropRegistry
import unnamed.GlassSurface
import unnamed.ViewTagStore

object DialogButtons {
    @JvmStatic
    fun install(dialog: AppDialog, prioritizeActionFocusOnTelevision: Boolean = false) {
        if (dialog.context.resources.getBoolean(R.bool.nextui_television)) {
            dialog.window?.let(BackdropRegistry::applyTo)
        }
        if (!dialog.context.resources.getBoolean(R.bool.nextui_television)) {
            dialog.window?.setWindowAnimations(R.style.NextUi_Animation_Dialog_Liquid)
        }

        val content = dialog.window?.decorView
        if (dialog.context.resources.getBoolean(R.bool.nextui_television)) {
            // The first glass surface found in the context chain decides.
            val liquidModalEnabled =
                generateSequence<Context>(dialog.context) { (it as? ContextWrapper)?.baseContext }
                    .firstNotNullOfOrNull { it as? GlassSurface }
                    ?.liquidModalGlassEnabledByDefault == true
            if (liquidModalEnabled) dialog.window?.let { window ->
                BackdropRegistry.applyTo(window)
                val screenEdgeGap = (dialog.context.resources.displayMetrics.density * 24f).toInt()
                val decorView = window.decorView
                // Shrinks the window so it keeps the gap to the top and bottom screen edges.
                decorView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        // Example: a 1080 px display at density 2 gives a 48 px gap and 984 px
                        // available. Returning false cancels this frame after resizing; once the
                        // window height equals the limit, drawing continues.
                        val availableHeight = dialog.context.resources.displayMetrics.heightPixels - (screenEdgeGap * 2)
                        if (decorView.height > availableHeight && window.attributes.height != availableHeight) {
                            window.setLayout(window.attributes.width, availableHeight)
                            return false
                        }
                        return true
                    }
                })
            }
        }
        if (content != null && !content.isAttachedToWindow) {
            content.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(attachedView: View) {
                    style(dialog, prioritizeActionFocusOnTelevision)
                    // Removed after the first attach so later reattaches do not restyle.
                    attachedView.removeOnAttachStateChangeListener(this)
                }

                override fun onViewDetachedFromWindow(detachedView: View) {
                    // Each row currently laid out in the list releases whatever ViewTagStore holds
                    // for it.
                    dialog.listView?.let { listView ->
                        for (index in 0 until listView.childCount) {
                            val child = listView.getChildAt(index)
                            ViewTagStore.find(child)?.release()
                        }
                    }
                }
            })
        }
        // Also runs immediately, so a dialog not yet attached is styled twice.
        style(dialog, prioritizeActionFocusOnTelevision)
    }

    @JvmStatic
    fun style(
        dialog: AppDialog,
        autoFocusActionsOnTelevision: Boolean = false,
    ) {
        val controller = dialog
        unwrapButtonPanelScrollView(dialog)
        dialog.findViewById<View>(R.id.scrollIndicatorDown)?.isGone = true
        dialog.findViewById<View>(R.id.scrollIndicatorUp)?.isGone = true
        controller.listView?.apply {
            overScrollMode = View.OVER_SCROLL_NEVER
            clipToPadding = true
            divider = null
            dividerHeight = 0
            // On TV the list and its rows take focus for focus-based navigation and use a TV
            // selector; elsewhere the selector is transparent.
            if (dialog.context.resources.getBoolean(R.bool.nextui_television)) {
                selector = createTvDialogListSelector(dialog.context)
                isFocusable = true
                itemsCanFocus = true
            } else {
                selector = ColorDrawable(Color.TRANSPARENT)
            }
            setScrollIndicators(0)
        }
        dialog.findViewById<View>(R.id.scrollView)?.apply {
            overScrollMode = View.OVER_SCROLL_NEVER
            setScrollIndicators(0)
        }
        dialog.findViewById<View>(R.id.buttonPanel)?.apply {
            overScrollMode = View.OVER_SCROLL_NEVER
            setScrollIndicators(0)
        }

        // Positive is always filled; negative is filled only when no positive button is visible,
        // e.g. a lone Cancel; neutral is never filled and gets no start margin.
        val hasPositiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.isVisible == true
        val negativeOnly = !hasPositiveButton && dialog.getButton(DialogInterface.BUTTON_NEGATIVE)?.isVisible == true
        styleActionButton(dialog, DialogInterface.BUTTON_POSITIVE, filled = true, hasStartMargin = true)
        styleActionButton(dialog, DialogInterface.BUTTON_NEGATIVE, filled = negativeOnly, hasStartMargin = true)
        styleActionButton(dialog, DialogInterface.BUTTON_NEUTRAL, filled = false, hasStartMargin = false)
        applyActionOrientation(dialog)

        // On TV with auto focus, focus moves to the default action; press responders are attached
        // only off TV, to the list and to each content panel found.
        if (autoFocusActionsOnTelevision && dialog.context.resources.getBoolean(R.bool.nextui_television)) {
            requestDefaultActionFocus(dialog)
            return
        }
        if (!dialog.context.resources.getBoolean(R.bool.nextui_television)) {
            controller.listView?.let(::attachListPressResponders)
            attachDialogContentPressResponders(dialog.findViewById(R.id.customPanel))
            attachDialogContentPressResponders(dialog.findViewById(R.id.contentPanel))
            attachDialogContentPressResponders(dialog.findViewById(R.id.parentPanel))
        }
    }
}
