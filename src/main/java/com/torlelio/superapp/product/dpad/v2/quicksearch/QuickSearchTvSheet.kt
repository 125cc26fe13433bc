/*
 * Shows a full-height bottom sheet that holds a connection-state list for the D-pad activity, and
 * ties that list to the activity so the activity can push control updates into it. onCreateView
 * inflates the layout and binds its required children, and it fails if any of them is missing.
 * onViewCreated then builds the list column and registers the list with the DpadActivity. It may
 * also move the sheet's children into a liquid-glass scene, and it sets up the backdrop, styles
 * the close button and pads the list below the top bar. When the sheet is dismissed, the
 * activity's listener reference is cleared and focus returns to its quick-search control.
 */
package com.torlelio.superapp.product.dpad.v2.quicksearch

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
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
import com.torlelio.nextui.glass.renderer.LiquidGlassSurface
import com.torlelio.nextui.glass.renderer.LiquidSceneLayout
import com.torlelio.nextui.glass.renderer.SheetShapeLayout
import com.torlelio.nextui.scroll.LazyContentView
import com.torlelio.superapp.product.dpad.v2.DpadActivity
import com.torlelio.superapp.shared.ui.v2.sheet.GlassCircleButton
import unnamed.ButtonGlassBinder
import unnamed.ClipHelper
import unnamed.ColorTools
import unnamed.ConnectionStateListener
import unnamed.DarkModeHelper
import unnamed.DesignMode
import unnamed.DesignModeProvider
import unnamed.DeviceUtils
import unnamed.DismissKeyListener
import unnamed.ErrorUtils
import unnamed.GlassDesignHelper
import unnamed.GlassShape
import com.torlelio.nextui.glass.renderer.LiquidGlassSurface as GlassSurface
import unnamed.HomeClickHandler
import androidx.core.view.doOnLayout
import unnamed.QuickSearchBinding
import unnamed.SearchBarFocus
import unnamed.ViewFinder2
import unnamed.ViewUtils

class QuickSearchTvSheet : BottomSheetDialogFragment(), HomeClickHandler.Owner {

    /**
     * Set only when all four required children are found in onCreateView, and cleared in
     * onDestroyView; onViewCreated reads it with !!, so it must not be used outside the view
     * lifecycle.
     */
    var binding: QuickSearchBinding? = null
    /**
     * Becomes true once the sheet's children have been moved into the glass scene; later in
     * onViewCreated it decides whether the close button gets a glass surface or a plain
     * translucent oval.
     */
    var liquidGlassApplied = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).also {
            val sheet = it as BottomSheetDialog
            // The cast assumes the base class creates a BottomSheetDialog.
            sheet.presentationMode = BottomSheetPresentationMode.FULL_HEIGHT
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.v2_sheet_dpad_quick_search, container, false)

        // missingId moves forward before each lookup, so the error names the first required view
        // that was absent; for example, if the scroll view is found but the title is not, the
        // message names sheet_title.
        var missingId = R.id.sheet_close_button
        val closeButton = ViewFinder2.findChildViewById(view, R.id.sheet_close_button) as GlassCircleButton?
        if (closeButton != null) {
            // The root is passed to the binding twice, and the rest of the code uses it both as
            // rootView and as sheetRoot.
            val root = view as SheetShapeLayout
            missingId = R.id.sheet_scroll
            val scroll = ViewFinder2.findChildViewById(view, R.id.sheet_scroll) as LazyContentView?
            if (scroll != null) {
                missingId = R.id.sheet_title
                // The title must exist, but the binding does not keep it.
                if (ViewFinder2.findChildViewById(view, R.id.sheet_title) as TextView? != null) {
                    missingId = R.id.sheet_top
                    val top = ViewFinder2.findChildViewById(view, R.id.sheet_top) as FrameLayout?
                    if (top != null) {
                        binding = QuickSearchBinding(root, closeButton, root, scroll, top)
                        return root
                    }
                }
            }
        }

        ErrorUtils.throwNullPointer("Missing required view with ID: " + view.resources.getResourceName(missingId))
        return null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Does nothing more when the host is not a DpadActivity; otherwise it stops the activity from
     * sending state to this sheet's list and gives focus back to the quick-search control.
     */
    override fun onDismiss(di: DialogInterface) {
        super.onDismiss(di)

        val host = activity as? DpadActivity ?: return
        host.stateListener = null
        host.binding.quickSearch.requestFocus()
    }

    /** The close button was clicked. */
    override fun onHomeAction(kind: Int, target: Any?): Boolean {
        // Every kind and target closes the sheet, and returning true reports the action as
        // handled.
        dismiss()
        return true
    }

    override fun onStart() {
        super.onStart()

        // The dialog can be null here, so the key listener is only set when it exists.
        val dialog = dialog ?: return

        dialog.setOnKeyListener(DismissKeyListener(this))
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val act = requireActivity()
        val b = binding!!

        // This sheet is passed as the HomeClickHandler.Owner, and its onHomeAction dismisses the
        // sheet.
        b.sheetCloseButton.setOnClickListener(HomeClickHandler(this, 6.toByte()))

        val margin = resources.getDimensionPixelSize(R.dimen.activity_margin)

        // The list content is a vertical column padded by activity_margin on every side.
        b.sheetScroll.setContentColumn(

            LinearLayout(act).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(margin, margin, margin, margin)
            }

        )

        // The same ConnectionStateListener is both the list's content and the activity's
        // stateListener, which onDismiss clears.
        val itemSource = ConnectionStateListener(act)
        b.sheetScroll.addContentView(itemSource)

        val dpadHost = act as? DpadActivity

        if (dpadHost != null) {
            dpadHost.stateListener = itemSource
            itemSource.setListener(dpadHost)
            // Pushes the current connection state at once, so the new list shows it without
            // waiting for the next change.
            dpadHost.updateControls(dpadHost.viewModel.connection.state.value)
        }

        (act as? DesignModeProvider)?.let { provider ->
            b.rootView.apply {
                GlassDesignHelper.applyDesignMode(this, provider.designMode)
            }
        }

        ClipHelper.setScrollClipEnabled(b.sheetScroll, false)


        SearchBarFocus.applyToFragment(this, SearchBarFocus.currentState)

        val host = requireActivity()
        val designHost = host as? DesignModeProvider
        // Glass is used only when the host supplies a design mode other than V1_NEUTRAL, the
        // device supports liquid glass and a window background color exists; in every other case
        // liquidGlassApplied stays false.
        if (designHost != null && designHost.designMode != DesignMode.V1_NEUTRAL && ViewUtils.supportsLiquidGlass(host)) {

            ViewUtils.windowBackgroundColor(host)?.let { bg ->


                binding!!.sheetRoot.let { layout ->

                    val scene = LiquidSceneLayout(host, null).apply {
                        setDesignMode(DesignMode.V2_LIQUID_GLASS)
                        setTelevisionGlassAllowed(true)
                        DarkModeHelper.getInstance().register(this)
                        background = null
                        // The capture base color is the window background forced to full opacity
                        // (alpha 255).
                        contentCaptureBaseColor = ColorTools.withAlpha(bg, 255)
                    }

                    // Move the sheet's children into the glass scene
                    val moved = (0 until layout.childCount).map(layout::getChildAt)

                    layout.removeAllViews()
                    moved.forEach { scene.addView(it, it.layoutParams) }

                    layout.addView(scene, FrameLayout.LayoutParams(-1, -1))

                    scene.setContentBackdropEnabled(true)
                    // Only the scroll list is registered as a capture view of the scene.
                    scene.setContentCaptureViews(listOf(binding!!.sheetScroll))
                    liquidGlassApplied = true
                }
            }
        }

        val sheet = binding!!.sheetTop

        val listView = binding!!.sheetScroll


        val dialog = dialog
        val dialogWindow = dialog?.window
        val activityWindow = act.window

        // The dim amount falls back to 0 when the dialog or its window attributes are absent.
        val dimAmount =
            if (dialog != null && dialog.window?.attributes != null)
                dialog.window!!.attributes.dimAmount
            else 0f
        val bg = ViewUtils.windowBackgroundColor(act)

        ClipHelper.setupSheetBackdrop(
            listView,
            sheet,
            dialogWindow,
            activityWindow,
            dimAmount,
            bg
        )

        // On televisions the close button takes the first focus, so D-pad navigation starts there.
        if (DeviceUtils.isTelevision(act)) {
            b.sheetCloseButton.requestFocus()
        }

        val closeButton = b.sheetCloseButton
        if (liquidGlassApplied) {

            // In the glass branch, a circular glass surface is inserted at index 0, behind the
            // button's other children; it is neither clickable nor focusable and is hidden from
            // accessibility, and it is then bound to the button.
            closeButton.background = null

            GlassSurface(requireContext()).apply {
                glassShape = GlassShape.CIRCLE
                designMode = DesignMode.V2_LIQUID_GLASS
                isClickable = false
                isFocusable = false
                importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            }.also { closeButton.addView(it, 0, FrameLayout.LayoutParams(-1, -1)) }

            (closeButton.getChildAt(0) as? LiquidGlassSurface)?.let {
                ButtonGlassBinder(closeButton, it).bind()
            }

        } else {

            // Without glass, the button gets a white oval with alpha 0x40 as its background.
            val bg = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                color = ColorStateList.valueOf(0x40FFFFFF)
            }
            closeButton.background = bg

        }

        // Keep the list content below the top bar
        if (sheet.isLaidOut && !sheet.isLayoutRequested) {
            // The top padding equals the top bar's height; for example, a 120 px bar gives the
            // list 120 px of top padding, and the left, right and bottom padding stay the same.
            listView.setPadding(
                listView.paddingLeft,
                sheet.height,
                listView.paddingRight,
                listView.paddingBottom
            )
        } else {
            // If the bar has no settled size yet, the padding is applied after its next layout
            // pass.
            sheet.doOnLayout { listView.setPadding(listView.paddingLeft, it.height, listView.paddingRight, listView.paddingBottom) }
        }
    }
}
