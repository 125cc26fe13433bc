/*
 * Runs a full-height bottom sheet with a title, a close button, an optional reset button and a
 * scrolling column that subclasses fill through addContent. onCreateView inflates the frame and
 * builds the binding. onViewCreated then builds the SheetChrome, wires the buttons, installs the
 * column, styles the sheet, may wrap it in a liquid glass scene, and pads the scroll view below
 * the top view. Subclasses call captureDimmableViews and then setBusy to dim and disable content
 * while work runs. The binding exists only from a successful onCreateView until onDestroyView, and
 * every later step assumes that window.
 */
package com.torlelio.superapp.product.soundwave.v2.sheet

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.TextView
import com.torlelio.nextui.component.dialog.BottomSheetDialog
import com.torlelio.nextui.component.dialog.BottomSheetDialogFragment
import com.torlelio.nextui.component.dialog.BottomSheetPresentationMode
import com.torlelio.nextui.glass.renderer.LiquidSceneLayout
import com.torlelio.nextui.glass.renderer.SheetShapeLayout
import com.torlelio.nextui.scroll.LazyContentView
import com.torlelio.nextui.scroll.LazyGroupLayout
import com.torlelio.superapp.shared.ui.v2.sheet.GlassCircleButton

import unnamed.ColorTools
import unnamed.DarkModeHelper
import unnamed.DesignMode
import unnamed.DesignModeProvider
import unnamed.DesignModeStyler
import unnamed.DeviceUtils
import unnamed.ErrorReporter
import unnamed.OverScrollHelper
import unnamed.SheetChrome
import unnamed.SheetScrollListener
import unnamed.SheetSizing
import unnamed.V2SheetSoundwaveFrameBinding
import unnamed.ViewUtils

abstract class SoundWaveSheet : BottomSheetDialogFragment() {

    /**
     * Subclasses override this to false to hide the reset button; onViewCreated reads it for both
     * the visibility and the click listener.
     */
    open val resetButtonShown = true

    /**
     * Non-null only between a successful onCreateView and onDestroyView; setBusy and onViewCreated
     * dereference it with !!, so calling them outside that window throws.
     */
    var binding: V2SheetSoundwaveFrameBinding? = null
    /**
     * Assigned in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var chrome: SheetChrome
    /**
     * Filled only by captureDimmableViews; until then setBusy dims nothing but the reset button.
     */
    var dimmableViews: List<View> = emptyList()

    /**
     * Final so that every subclass gets the FULL_HEIGHT presentation.
     */
    final override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        (super.onCreateDialog(savedInstanceState) as BottomSheetDialog).apply {
            setPresentationMode(BottomSheetPresentationMode.FULL_HEIGHT)
        }

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.v2_sheet_soundwave_frame, container, false)
        // Holds the ID currently being looked up, so the failure message names the first view not
        // found; for example, if the close and reset buttons exist but sheet_scroll does not, it
        // reports sheet_scroll.
        var missingId = R.id.sheet_close_button
        val closeButton = ViewUtils.findChildViewById(view, R.id.sheet_close_button) as GlassCircleButton?
        if (closeButton != null) {
            missingId = R.id.sheet_reset_button
            val resetButton = ViewUtils.findChildViewById(view, R.id.sheet_reset_button) as GlassCircleButton?
            if (resetButton != null) {
                // Throws ClassCastException if the layout's root is not a SheetShapeLayout.
                val root = view as SheetShapeLayout
                missingId = R.id.sheet_scroll
                val scrollView = ViewUtils.findChildViewById(view, R.id.sheet_scroll) as LazyContentView?
                if (scrollView != null) {
                    missingId = R.id.sheet_title
                    val titleView = ViewUtils.findChildViewById(view, R.id.sheet_title) as TextView?
                    if (titleView != null) {
                        missingId = R.id.sheet_top
                        val topView = ViewUtils.findChildViewById(view, R.id.sheet_top) as FrameLayout?
                        if (topView != null) {
                            // The root is passed twice, as the root view and as the sheet layout
                            // that the glass step later rebuilds.
                            binding = V2SheetSoundwaveFrameBinding(
                                root,
                                closeButton,
                                resetButton,
                                root,
                                scrollView,
                                titleView,
                                topView,
                                13.toByte(),
                            )
                            return root
                        }
                    }
                }
            }
        }
        // Returning null means the fragment has no view, so onViewCreated is not called.
        ErrorReporter.fail("Missing required view with ID: " + view.resources.getResourceName(missingId))
        return null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the lists and the binding stops them from holding views after the view is
        // destroyed.
        dimmableViews = emptyList()
        binding = null
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = binding!!
        // Both providers call requireDialog lazily, so they throw if used when no dialog exists;
        // the alpha falls back to 0f when the window or its attributes are null.
        chrome = SheetChrome(
            fragment = this,
            binding = b,
            windowProvider = { requireDialog().window },
            alphaProvider = { requireDialog().window?.attributes?.dimAmount ?: 0f },
        )

        (b.titleView as TextView).setText(titleResId)
        (b.closeButton as GlassCircleButton).setOnClickListener { dismissAllowingStateLoss() }
        (b.resetButton as GlassCircleButton).visibility = if (resetButtonShown) View.VISIBLE else View.GONE
        // The listener is attached only when the button is shown, so a hidden button has no
        // handler.
        if (resetButtonShown) (b.resetButton as GlassCircleButton).setOnClickListener { onResetConfirmed() }

        // Content column hosted by the scroll view; subclasses fill it in addContent()
        val scrollHost = chrome.fragment as SoundWaveSheet
        // The same space_sm value pads both the top and the bottom of the column.
        val pad = scrollHost.resources.getDimensionPixelSize(R.dimen.space_sm)
        val contentScroll = (chrome.binding as V2SheetSoundwaveFrameBinding).scrollView as LazyContentView
        val column = LinearLayout(scrollHost.requireContext())
        column.orientation = LinearLayout.VERTICAL
        column.setPadding(0, pad, 0, pad)
        contentScroll.setContentColumn(column)
        // Runs after the column is installed, so subclasses can add their rows to it.
        addContent()

        val sheetChrome = chrome
        val host = sheetChrome.fragment as SoundWaveSheet
        val sheetBinding = sheetChrome.binding as V2SheetSoundwaveFrameBinding
        val activity = host.requireActivity()
        val modeProvider = activity as? DesignModeProvider
        // Design-mode styling is skipped when the activity does not implement DesignModeProvider.
        if (modeProvider != null) {
            DesignModeStyler.apply(sheetBinding.rootView as SheetShapeLayout, modeProvider.designMode)
        }
        val scrollView = sheetBinding.scrollView as LazyContentView
        val resetButton = sheetBinding.resetButton as GlassCircleButton
        val closeButton = sheetBinding.closeButton as GlassCircleButton
        val topView = sheetBinding.topView as FrameLayout
        // The scroll view is prepared, its overscroll turned off and it is bound to the chrome
        // before sizing and before the scroll listener is added.
        SheetChrome.prepareScrollView(scrollView)
        OverScrollHelper.setEnabled(scrollView, false)
        sheetChrome.bindScrollView(scrollView)
        SheetSizing.adjust(sheetBinding.rootView as SheetShapeLayout, host.requireActivity())
        scrollView.addOnScrollListener(SheetScrollListener(sheetChrome, 4.toByte()))

        val glassActivity = host.requireActivity()
        val glassModeProvider = glassActivity as? DesignModeProvider
        // The glass scene is used only when the activity provides a design mode other than
        // V1_NEUTRAL and dark mode is active.
        if (glassModeProvider != null &&
            glassModeProvider.designMode != DesignMode.V1_NEUTRAL &&
            DarkModeHelper.isDarkMode(glassActivity)
        ) {
            val baseColor = DarkModeHelper.backgroundColor(glassActivity)
            // A null background color skips the glass step, so glassApplied stays untouched.
            if (baseColor != null) {
                // Move the sheet's children into a liquid glass scene that captures the scroll content
                val container: ViewGroup = sheetBinding.sheetLayout as SheetShapeLayout
                val scene = LiquidSceneLayout(glassActivity, null)
                scene.setDesignMode(DesignMode.V2_LIQUID_GLASS)
                scene.setTelevisionGlassAllowed(true)
                DarkModeHelper.getInstance().register(scene)
                scene.background = null
                scene.setContentCaptureBaseColor(ColorTools.withAlpha(baseColor, 255))
                // Children are copied before removeAllViews, because removal would change the
                // indices; each one is re-added in its original order with its own layout params.
                val children = (0 until container.childCount).map { container.getChildAt(it) }
                container.removeAllViews()
                for (child in children) {
                    scene.addView(child, child.layoutParams)
                }
                // -1 is MATCH_PARENT, so the scene fills the sheet in both directions.
                container.addView(scene, FrameLayout.LayoutParams(-1, -1))
                scene.setContentBackdropEnabled(true)
                // Only the scroll view is captured, so the backdrop shows the content scrolling
                // beneath the glass.
                scene.setContentCaptureViews(listOf(scrollView))
                sheetChrome.glassApplied = true
            }
        }
        ViewUtils.styleSheetWindow(
            scrollView,
            topView,
            sheetChrome.windowProvider(),
            activity.window,
            sheetChrome.alphaProvider(),
            DarkModeHelper.backgroundColor(activity),
        )

        // On television devices the close button takes initial focus.
        if (DeviceUtils.isTelevision(activity)) {
            closeButton.requestFocus()
        }

        sheetChrome.registerButton(closeButton)
        // The reset button is registered only when it is visible, which matches resetButtonShown.
        if (resetButton.visibility == View.VISIBLE) {
            sheetChrome.registerButton(resetButton)
        }

        // If the top view already has a valid layout, its height is used at once; otherwise a
        // listener sets the padding on every layout change, so the content always starts below the
        // top view. The listener is never removed.
        if (topView.isLaidOut && !topView.isLayoutRequested) {
            scrollView.setPadding(
                scrollView.paddingLeft,
                topView.height,
                scrollView.paddingRight,
                scrollView.paddingBottom,
            )
        } else {
            topView.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
                scrollView.setPadding(
                    scrollView.paddingLeft,
                    v.height,
                    scrollView.paddingRight,
                    scrollView.paddingBottom,
                )
            }
        }
    }

    // Children tagged "keep" are left out of dimming while busy
    fun captureDimmableViews(contentRoot: LazyGroupLayout) {
        // Takes only the direct children present at call time, so rows added later are not dimmed;
        // a child is excluded only when its tag equals the string "keep".
        dimmableViews = (0 until contentRoot.childCount)
            .map { contentRoot.getChildAt(it) }
            .filter { it.tag != "keep" }
    }

    abstract fun addContent()

    abstract val titleResId: Int

    open fun onBusyEnded() {}

    /**
     * With busy=true each dimmable view gets alpha 0.45 and its whole subtree is disabled, and the
     * reset button is also set to 0.45 and disabled; with busy=false everything returns to 1.0 and
     * enabled and onBusyEnded runs. Re-enabling is recursive, so descendants that were disabled
     * for other reasons become enabled too.
     */
    fun setBusy(busy: Boolean) {
        val scrollAlpha = if (busy) 0.45f else 1.0f
        for (view in dimmableViews) {
            view.alpha = scrollAlpha
            setEnabledRecursively(view, !busy)
        }
        (binding!!.resetButton as GlassCircleButton).isEnabled = !busy
        (binding!!.resetButton as GlassCircleButton).alpha = if (busy) 0.45f else 1.0f

        if (!busy) {
            onBusyEnded()
        }
    }

    open fun onResetConfirmed() {}

    companion object {
        /**
         * Walks the tree depth-first and sets the same enabled state on the view and on every
         * descendant.
         */
        fun setEnabledRecursively(view: View, enabled: Boolean) {
            view.isEnabled = enabled
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) setEnabledRecursively(view.getChildAt(i), enabled)
            }
        }
    }
}
