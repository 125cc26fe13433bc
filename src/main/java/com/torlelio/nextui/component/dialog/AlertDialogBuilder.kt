package com.torlelio.nextui.component.dialog

import android.animation.ValueAnimator
import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog as AppDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder as BaseDialogBuilder
import com.quanoro.tvsearch.R
import java.lang.ref.Reference
import unnamed.AnimationSettings
import unnamed.BackdropRegistry
import unnamed.BackgroundBlurAction
import unnamed.BlurBackgroundDrawable
import unnamed.BlurPreDrawListener
import unnamed.BlurRefreshAction
import unnamed.BlurState
import unnamed.GlassSurface
import unnamed.MorphWindowAnimation
import unnamed.RecentTouchTarget
import unnamed.ViewTreeOwnerHelper
import unnamed.applyBlurStyle
import unnamed.bindTo
import unnamed.resolveBlurColor
import unnamed.resolveBlurStyle

/**
 * AlertDialog builder that installs Liquid Glass window treatment when enabled.
 *
 * The default glass state comes from the first [GlassSurface] found in the context chain; callers
 * may change it through [liquidGlassEnabled].
 *
 * @param context Context containing dialog theme attributes.
 * @param overrideThemeResId Theme override resource, or `0` to use the resolved dialog theme.
 */
public open class AlertDialogBuilder @JvmOverloads constructor(
    context: Context,
    overrideThemeResId: Int = 0
) : BaseDialogBuilder(context, overrideThemeResId) {
    /** Builder-level default for the window-wide Liquid Glass surface. */
    public var liquidGlassEnabled: Boolean = run {
        // The walk follows baseContext through each ContextWrapper and stops at the first
        // non-wrapper; with no GlassSurface on the way the default is false.
        var current: Context? = context
        while (current != null) {
            if (current is GlassSurface) return@run current.liquidModalGlassEnabledByDefault
            current = (current as? ContextWrapper)?.baseContext
        }
        false
    }
    private var actionAutoFocus: Boolean = true

    /**
     * Installs the dialog buttons, the optional Liquid Glass blur and morph animation, and the
     * television backdrop around the created dialog.
     */
    public override fun create(): AppDialog {
        val dialog = super.create()
        // Buttons are installed on every dialog, whether or not glass is enabled.
        DialogButtons.install(dialog, actionAutoFocus)

        if (liquidGlassEnabled) dialog.window?.let { window ->
            val dialogContext = dialog.context
            // Cross-window blur exists only from API 31; earlier versions always report it as off.
            val crossWindowBlurEnabled = if (Build.VERSION.SDK_INT >= 31) {
                (dialogContext.getSystemService(Context.WINDOW_SERVICE) as? WindowManager)
                    ?.isCrossWindowBlurEnabled ?: false
            } else {
                false
            }
            val blurStyle = dialogContext.resolveBlurStyle(crossWindowBlurEnabled)
            // A null style leaves the theme's window background and skips the morph animation too.
            if (blurStyle != null) {
                val blurContext = window.context
                val radiusPx = blurContext.resources.getDimension(R.dimen.nextui_radius_extra_large)
                val backdrop = BlurBackgroundDrawable(blurContext, blurContext.resolveBlurColor(), radiusPx, false).apply {
                    setAlpha(blurStyle.alpha)
                }
                window.setBackgroundDrawable(backdrop)
                // The blur style is applied only after the backdrop is the window background, so
                // the action passed in acts on the drawable that is shown.
                window.applyBlurStyle(blurStyle, BackgroundBlurAction(backdrop))
                val decorView = window.decorView
                val blurState = BlurState()
                blurState.bindTo(decorView, backdrop, window)
                // The pre-draw listener refreshes the blur state before each frame of the decor
                // view.
                decorView.viewTreeObserver.addOnPreDrawListener(
                    BlurPreDrawListener(blurState, decorView, backdrop, window)
                )
                val blurRefresh = BlurRefreshAction(blurState)

                // The window morphs out of the recently recorded view when that view is at most
                // 1.2 s old, still attached and laid out, and motion is allowed off television.
                val morphTarget = if (
                    !window.context.resources.getBoolean(R.bool.nextui_television) &&
                    !AnimationSettings.disabled &&
                    AnimationSettings.enabled.value &&
                    ValueAnimator.areAnimatorsEnabled()
                ) {
                    val reference: Reference<View>? = RecentTouchTarget.target
                    val recentTarget = reference?.get()
                    // The recorded target is cleared even when it is rejected, so one touch can
                    // start at most one morph.
                    RecentTouchTarget.target = null
                    recentTarget?.takeIf {
                        // For example, a touch at 10000 ms and create at 11100 ms gives 1100 ms,
                        // which passes; create at 11300 ms does not.
                        SystemClock.uptimeMillis() - RecentTouchTarget.touchTimeMillis <= 1200L &&
                            it.isAttachedToWindow && it.width > 0 && it.height > 0
                    }
                } else null
                if (morphTarget != null) {
                    // The morph origin is the target's center on screen: a 80x40 view at (100,
                    // 400) gives (140, 420).
                    val location = IntArray(2)
                    morphTarget.getLocationOnScreen(location)
                    window.setWindowAnimations(R.style.NextUi_Animation_Dialog_Morph)
                    ViewTreeOwnerHelper.bindOwner(
                        decorView,
                        MorphWindowAnimation(
                            decorView,
                            blurRefresh,
                            location[0] + morphTarget.width / 2f,
                            location[1] + morphTarget.height / 2f,
                            morphTarget.width.toFloat(),
                            morphTarget.height.toFloat(),
                            window,
                        )
                    )
                }
            }
        }

        // Television windows are registered with the backdrop.
        if (context.resources.getBoolean(R.bool.nextui_television)) dialog.window?.let(BackdropRegistry::register)
        return dialog
    }

    /**
     * Controls the television action-button focus request for this dialog.
     */
    public fun setActionAutoFocusOnTelevision(enabled: Boolean): AlertDialogBuilder {
        actionAutoFocus = enabled
        return this
    }

    /**
     * Creates the dialog and shows it only if its host activity can still host a window.
     *
     * @see BaseDialogBuilder.show
     */
    public override fun show(): AppDialog {
        val dialog = create()
        // With a finishing or destroyed host, the dialog is returned unshown rather than added to
        // a dead window.
        if (findHostActivity(context)?.let { it.isFinishing || it.isDestroyed } == true) {
            return dialog
        }
        // The host window may already be gone despite the check above.
        try {
            dialog.show()
        } catch (exception: WindowManager.BadTokenException) {
            Log.w("NextUiAlertDialog", "show: host window is gone", exception)
        }
        return dialog
    }
}
