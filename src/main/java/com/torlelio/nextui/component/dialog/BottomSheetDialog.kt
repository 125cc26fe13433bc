package com.torlelio.nextui.component.dialog

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.os.Build
import android.util.Log
import android.view.MotionEvent
import com.google.android.material.bottomsheet.BottomSheetDialog as BaseBottomSheetDialog
import com.quanoro.tvsearch.R
import unnamed.Api30AppearanceController
import unnamed.Api35AppearanceController
import unnamed.BackdropRegistry
import unnamed.ColorMath
import unnamed.DecorViewInsets
import unnamed.DesignMode
import unnamed.FocusAnimationListener
import unnamed.FocusChangeListener
import unnamed.GlassSurface
import unnamed.LegacyAppearanceController
import unnamed.TouchOutsideDetector
import unnamed.applyLiquidGlassMode
import unnamed.resolveThemeColor

/**
 * Modal bottom sheet with presentation policy, TV focus handling, and optional Liquid Glass paint.
 *
 * The default glass state comes from the first [GlassSurface] found in the context chain. Window
 * animations follow the design mode of the host activity.
 *
 * @param context Context whose host activity determines default design mode.
 * @param theme Preferred theme resource, or `0` to use the default dialog theme.
 */
public open class BottomSheetDialog @JvmOverloads constructor(
    context: Context,
    theme: Int = 0
) : BaseBottomSheetDialog(context, theme) {
    /** Presentation mode applied on the next dialog start. */
    public var presentationMode: BottomSheetPresentationMode = BottomSheetPresentationMode.CONTENT
        @JvmName("changePresentationMode") set

    public fun setPresentationMode(mode: BottomSheetPresentationMode) {
        presentationMode = mode
    }

    /**
     * Once the owner is gone the call is a no-op, and any throw from the window teardown is logged
     * instead of propagated.
     */
    public override fun dismiss() {
        if (isOwnerActivityGone) return
        try {
            super.dismiss()
        } catch (exception: Throwable) {
            Log.w("NextUiBottomSheet", "dismiss: window already detached", exception)
        }
    }

    /**
     * Same guard as dismiss, applied to cancel.
     */
    public override fun cancel() {
        if (isOwnerActivityGone) return
        try {
            super.cancel()
        } catch (exception: Throwable) {
            Log.w("NextUiBottomSheet", "dismiss: window already detached", exception)
        }
    }

    /** True when the owning or host activity is finishing or destroyed. */
    private val isOwnerActivityGone: Boolean
        get() {
            // With no owner or host activity the dialog counts as alive, so dismiss and cancel
            // proceed.
            val ownerActivity = ownerActivity ?: findHostActivity(context) ?: return false
            return ownerActivity.isFinishing || ownerActivity.isDestroyed
        }

    /** Passes each touch to [touchOutsideDetector] before normal dispatch. */
    public override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // The detector sees every touch, including ones the sheet content later consumes.
        window?.decorView?.let { decorView -> touchOutsideDetector.handleTouch(decorView, event) }
        return super.dispatchTouchEvent(event)
    }

    /** Applies Liquid Glass and presentation policy, API 28 navigation bar colors, and TV focus handling. */
    public final override fun onStart() {
        super.onStart()
        // Glass is immersive for every mode except CENTERED; the presentation policy runs after it
        // on each start.
        if (liquidGlassEnabled) applyLiquidGlassMode(immersive = presentationMode != BottomSheetPresentationMode.CENTERED)
        BottomSheetPresentationPolicy.apply(this)
        // API 28: navigation bar color and icon contrast follow colorSurface
        if (Build.VERSION.SDK_INT == 28) window?.let { window ->
            val navBarColor = context.resolveThemeColor(
                R.attr.colorSurface, Color.BLACK
            )
            window.navigationBarColor = navBarColor
            // Luminance above 0.5 counts as a light surface, which asks for dark navigation bar
            // icons.
            val isLight = ColorMath.luminance(navBarColor) > 0.5

            val decorView = window.decorView
            val insets = DecorViewInsets(decorView)
            // The controller is picked by API level and given the decor view insets.
            val controller = when {
                Build.VERSION.SDK_INT >= 35 -> Api35AppearanceController(window, insets)
                Build.VERSION.SDK_INT >= 30 -> Api30AppearanceController(window, insets)
                else -> LegacyAppearanceController(window, insets)
            }
            controller.isLightNavigationBars = isLight
        }

        // On television the window registers with the backdrop and focus changes are observed.
        if (context.resources.getBoolean(R.bool.nextui_television)) {
            window?.let(BackdropRegistry::register)
            // The focus listener is attached to the decor view so focus moves anywhere in the
            // sheet are observed.
            window?.decorView?.let { decor ->
                val listener = FocusAnimationListener(decor)
                decor.viewTreeObserver.addOnGlobalFocusChangeListener(FocusChangeListener(listener))
            }
        }
    }

    /**
     * Declared before liquidGlassEnabled and the init block, so it is initialized before either
     * runs.
     */
    private val touchOutsideDetector: TouchOutsideDetector = TouchOutsideDetector()

    /** Enables Liquid Glass drawing during dialog start. */
    public var liquidGlassEnabled: Boolean = run {
        var current: Context? = context
        while (current != null) {
            if (current is GlassSurface) return@run current.liquidModalGlassEnabledByDefault
            current = (current as? ContextWrapper)?.baseContext
        }
        false
    }

    init {
        // Window animations follow the host activity's design mode.
        val designMode = (findHostActivity(context) as? GlassSurface)?.designMode
            ?: DesignMode.V1_NEUTRAL
        // The window may be null here; then the theme's animations are left in place.
        val dialogWindow = window
        // Only non-neutral design modes switch to the modal sheet animations; a host without
        // GlassSurface counts as V1_NEUTRAL.
        if (designMode != DesignMode.V1_NEUTRAL && dialogWindow != null) {
            dialogWindow.setWindowAnimations(R.style.NextUi_Animation_Sheet_Modal)
        }
    }
}
