/*
 * Provides the shared full-height bottom sheet for Device Care lists. Subclasses supply a title
 * string and fill the list in setupList, which onViewCreated calls once the binding exists.
 * onCreateView builds the binding. onViewCreated styles the sheet, may wrap its content in a
 * Liquid Glass scene, recolours text for contrast and sizes the list padding. updateListPadding
 * keeps the list clear of the top bar and the optional primary button; onViewCreated,
 * showPrimaryButton and hidePrimaryButton run it, or register a layout listener when the heights
 * it needs are not measured yet.
 */
package com.torlelio.superapp.product.devicecare.v2.health.suggestions.sheet

import android.app.Dialog
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.recyclerview.widget.RecyclerView
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.component.CardSurface
import com.torlelio.nextui.component.CardView
import com.torlelio.nextui.component.dialog.BottomSheetDialog
import com.torlelio.nextui.component.dialog.BottomSheetDialogFragment
import com.torlelio.nextui.component.dialog.BottomSheetPresentationMode
import com.torlelio.nextui.glass.renderer.LiquidGlassSurface
import com.torlelio.nextui.glass.renderer.LiquidSceneLayout
import com.torlelio.nextui.glass.renderer.SheetShapeLayout
import com.torlelio.superapp.shared.ui.v2.sheet.GlassCircleButton
import unnamed.BookmarkUrlJoiner
import unnamed.ColorMath
import unnamed.DarkModeHelper
import unnamed.DesignMode
import unnamed.DeviceUtils
import unnamed.Failures
import unnamed.FeatureKey
import unnamed.GlassBackdropBinder
import unnamed.GlassCapsule
import unnamed.GlassShape
import unnamed.GlassSurface
import unnamed.LayoutChangeHandler
import unnamed.LiquidGlassHost
import unnamed.ListScrollHelper
import unnamed.ListScrollListener
import unnamed.PrimaryLayoutListener
import unnamed.ScreenTracker
import unnamed.SheetStyle
import unnamed.SheetStyleController
import unnamed.ThemeModel
import unnamed.V2SheetDevicecareRecoBinding
import unnamed.ViewBindingHelper
import unnamed.ViewCompatHelper
import unnamed.ViewModelDelegates

/**
 * Base class for Device Care bottom-sheet dialogs.
 *
 * Subclasses provide the title and set up the list.
 */
abstract class DeviceCareSheet : BottomSheetDialogFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; every method using binding!! must be
     * called within that window.
     */
    var binding: V2SheetDevicecareRecoBinding? = null
    /**
     * Set only once the glass scene is installed; it decides how the close button is styled and is
     * reset with the view.
     */
    var glassApplied = false
    val analytics = ScreenTracker(FeatureKey.DEVICE_CARE_SUGGESTIONS, 2)

    @get:StringRes
    abstract val titleRes: Int

    abstract fun setupList()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Every sheet built on this class opens in full-height presentation.
        dialog.setPresentationMode(BottomSheetPresentationMode.FULL_HEIGHT)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.v2_sheet_devicecare_reco, container, false)
        // Tracks the ID being looked up, so the failure message names the first missing view;
        // lookups go close button, list, primary button, title, then top bar.
        var id = R.id.sheet_close_button
        val closeButton = ViewBindingHelper.findChildViewById(view, R.id.sheet_close_button) as GlassCircleButton?
        if (closeButton != null) {
            id = R.id.sheet_list
            val list = ViewBindingHelper.findChildViewById(view, R.id.sheet_list) as RecyclerView?
            if (list != null) {
                id = R.id.sheet_primary
                val primary = ViewBindingHelper.findChildViewById(view, R.id.sheet_primary) as Button?
                if (primary != null) {
                    val root = view as SheetShapeLayout
                    id = R.id.sheet_title
                    val title = ViewBindingHelper.findChildViewById(
                        view, R.id.sheet_title
                    ) as com.torlelio.nextui.component.TextView?
                    if (title != null) {
                        id = R.id.sheet_top
                        val top = ViewBindingHelper.findChildViewById(view, R.id.sheet_top) as FrameLayout?
                        if (top != null) {
                            // The root SheetShapeLayout fills two slots of the binding.
                            binding = V2SheetDevicecareRecoBinding(
                                root, closeButton, list, primary, root, title, top, 12.toByte()
                            )
                            return root
                        }
                    }
                }
            }
        }
        // Reached when any lookup fails; the message resolves the resource name of the ID recorded
        // above.
        Failures.raise("Missing required view with ID: " + view.resources.getResourceName(id))
        return null
    }

    override fun onDestroyView() {
        (binding?.sheetList as RecyclerView?)?.adapter = null
        super.onDestroyView()
        binding = null
        // Reset so that a recreated view decides afresh whether to install the glass scene.
        glassApplied = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Safe to unwrap because onViewCreated only runs after onCreateView returned the root it
        // built the binding for.
        val b = binding!!

        (b.sheetTitle as com.torlelio.nextui.component.TextView).setText(titleRes)
        (b.sheetCloseButton as GlassCircleButton).setOnClickListener { dismiss() }

        val list = b.sheetList as RecyclerView
        list.itemAnimator = null
        // Runs after the item animator is cleared and before any styling, so subclasses can rely
        // on binding and attach their adapter and decorations first.
        setupList()

        // A null saved state means first creation rather than a restore; it gates the initial
        // focus and the scroll to the top.
        val isFirstCreation = savedInstanceState == null

        val themeModel = ThemeModel.INSTANCE
        val activity = requireActivity()
        if (activity is GlassSurface) {
            SheetStyleController.applyDesignMode(b.sheetRoot as SheetShapeLayout, activity.designMode)
        }

        // Apply the Liquid Glass scene only outside the V1 design mode and where the theme allows it
        val sceneActivity = requireActivity()
        if (sceneActivity is GlassSurface &&
            sceneActivity.designMode != DesignMode.V1_NEUTRAL &&
            ThemeModel.isGlassEnabled(sceneActivity)
        ) {
            // Skipped entirely when the theme model gives no surface colour, which leaves
            // glassApplied false.
            themeModel.surfaceColor(sceneActivity)?.let { surfaceColor ->
                (b.sheetContentGroup as SheetShapeLayout).let { contentGroup ->
                    val sceneLayout = LiquidSceneLayout(sceneActivity, null).apply {
                        setDesignMode(DesignMode.V2_LIQUID_GLASS)
                        setTelevisionGlassAllowed(true)
                        DarkModeHelper.getInstance().register(this)
                        background = null
                        setContentCaptureBaseColor(ColorMath.withAlpha(surfaceColor, 255))

                        // Children are copied out before removeAllViews and re-added to the scene
                        // with their own layout params, so the scene becomes the content group's
                        // only child and holds the original views.
                        val children = (0 until contentGroup.childCount).map { contentGroup.getChildAt(it) }
                        contentGroup.removeAllViews()
                        children.forEach { addView(it, it.layoutParams) }
                    }
                    contentGroup.addView(
                        sceneLayout, FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
                        )
                    )
                    sceneLayout.setContentBackdropEnabled(true)
                    sceneLayout.setContentCaptureViews(listOf(b.sheetList as RecyclerView))
                    glassApplied = true
                }
            }
        }

        ViewCompatHelper.setNestedScrollingEnabled(list, false)
        applyThemeColors(list)
        SheetStyle.applyTo(b.sheetRoot as SheetShapeLayout, requireActivity())
        ListScrollHelper.setEdgeEffectEnabled(list, false)

        list.addOnScrollListener(ListScrollListener(this, 2.toByte()))

        val top = b.sheetTop as FrameLayout
        val dialogWindow = dialog?.window
        val activityWindow = activity.window
        // Falls back to 0 when the dialog or its window is missing.
        val dimAmount = dialog?.window?.attributes?.dimAmount ?: 0f
        ViewBindingHelper.attachColorGate(
            list, top, dialogWindow, activityWindow, dimAmount, themeModel.surfaceColor(activity)
        )

        val closeButton = b.sheetCloseButton as GlassCircleButton
        val context = requireContext()
        // With glass, a circular GlassCapsule fills the button at index 0, behind its own
        // children. It is kept out of clicks, focus and accessibility, so the button itself still
        // receives them.
        if (glassApplied) {
            closeButton.background = null
            val capsule = GlassCapsule(context, null, 1.toByte()).apply {
                setGlassShape(GlassShape.CIRCLE)
                setDesignMode(DesignMode.V2_LIQUID_GLASS)
                isClickable = false
                isFocusable = false
                importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            }
            closeButton.addView(
                capsule, 0, FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
                )
            )
            // Child 0 is the capsule just added; the backdrop is bound only if that capsule is a
            // LiquidGlassSurface.
            val surface = closeButton.getChildAt(0) as? LiquidGlassSurface
            if (surface != null) {
                GlassBackdropBinder(closeButton, surface).bind()
            }
        } else {
            // Without glass, the button gets a plain oval background in a fixed colour instead.
            val drawable = GradientDrawable()
            drawable.shape = GradientDrawable.OVAL
            drawable.setColor(ColorStateList.valueOf(0x40FFFFFF))
            closeButton.background = drawable
        }

        // On first creation, move focus to the close button.
        if (isFirstCreation) {
            // requestFocus fails in touch mode unless the view is focusable in touch mode; this is
            // skipped on restore, so restored focus is not overridden.
            closeButton.isFocusableInTouchMode = true
            closeButton.requestFocus()
        }

        // Padding needs the top bar's real height. If the bar is already laid out with no pending
        // layout, the padding is applied now; otherwise a layout listener that carries
        // isFirstCreation is registered.
        if (top.isLaidOut && !top.isLayoutRequested) {
            updateListPadding()
            if (isFirstCreation) {
                // Returns to the first item after the top padding changes, and only on first
                // creation.
                list.scrollToPosition(0)
            }
            return
        }
        top.addOnLayoutChangeListener(LayoutChangeHandler(this, isFirstCreation))
    }

    /**
     * Every call restores the button to visible, enabled and fully opaque, and replaces any
     * earlier click action.
     */
    fun showPrimaryButton(label: String, onActionClick: () -> Unit) {
        val b = binding!!

        (b.sheetPrimary as Button).run {
            isVisible = true
            text = label
            isEnabled = true
            alpha = 1.0f
            setOnClickListener { onActionClick() }
            BookmarkUrlJoiner.enableFocusGlow(this)
        }

        // Refresh list padding once the button has been laid out
        val primary = b.sheetPrimary as Button
        // A button that was hidden still has a pending layout, so its height is not valid yet and
        // the listener path is taken.
        if (primary.isLaidOut && !primary.isLayoutRequested) {
            updateListPadding()
            return
        }
        primary.addOnLayoutChangeListener(PrimaryLayoutListener(this, 1.toByte()))
    }

    /**
     * No wait for layout is needed here, because a hidden button adds only spaceXs to the bottom
     * padding.
     */
    fun hidePrimaryButton() {
        val b = binding!!

        (b.sheetPrimary as Button).isVisible = false

        // Refresh list padding now that the button is gone
        updateListPadding()
    }

    /**
     * Recolors low-contrast text views black or white so the sheet stays readable on the theme surface colour.
     * Cards get the surface colour lightened slightly towards white.
     */
    fun applyThemeColors(root: View) {
        val themeModel = ThemeModel.INSTANCE
        val activity = requireActivity()
        // When the theme model gives no colour, falls back to the colorSurface attribute and then
        // to a fixed default; alpha is forced opaque afterwards for the contrast maths.
        val baseSurface = themeModel.surfaceColor(activity)
            ?: ViewModelDelegates.resolveColorAttr(requireActivity(), R.attr.colorSurface, 0xFF1C1C1E.toInt())
        val surfaceOpaque = ColorMath.withAlpha(baseSurface, 0xFF)

        val effectiveBackground = ColorMath.blend(surfaceOpaque, 0.08f, Color.WHITE)
        // whiteForSurface is the text colour for card areas, checked against the lightened
        // background. blackForSurface is for the rest, checked against the opaque surface. Each is
        // black when black reaches a 4.5 contrast ratio, otherwise white; on a very dark surface
        // black fails both checks, so both become white.
        applyColorsRecursively(
            effectiveSurface = effectiveBackground,
            layoutSurfaceColor = surfaceOpaque,
            whiteForSurface = if (ColorMath.contrastRatio(Color.BLACK, effectiveBackground) >= 4.5) Color.BLACK else Color.WHITE,
            blackForSurface = if (ColorMath.contrastRatio(Color.BLACK, surfaceOpaque) >= 4.5) Color.BLACK else Color.WHITE,
            view = root,
            isParentTransparentSurface = false,
        )
    }

    /**
     * Top padding is the top bar height plus spaceXs, for example 96 + 8 = 104 px. With a visible
     * button 120 px high and a 32 px margin, the bottom is 120 + 32 + 8 = 160. On a density-2
     * device that needs insets padding, 64 more gives 224.
     */
    fun updateListPadding() {
        // Without a view this does nothing, so it is harmless to call after onDestroyView.
        val b = binding ?: return

        val primary = b.sheetPrimary as Button
        val bottomMargin = resources.getDimensionPixelSize(R.dimen.activity_margin)
        val spaceXs = resources.getDimensionPixelSize(R.dimen.space_sm)
        val buttonBottomOffset = if (primary.isVisible) {
            primary.height + bottomMargin + spaceXs
        } else {
            spaceXs
        }

        val context = requireContext()
        (b.sheetList as RecyclerView).updatePadding(
            top = (b.sheetTop as FrameLayout).height + spaceXs, bottom = if (DeviceUtils.needsInsetsPadding(context)) {
                buttonBottomOffset + (32 * context.resources.displayMetrics.density).toInt()
            } else {
                buttonBottomOffset
            }
        )
    }

    companion object {
        /**
         * Walks the tree depth-first. Once a CardSurface is met, isSurface is passed down, so
         * every descendant of a card counts as card content.
         */
        @JvmStatic
        fun applyColorsRecursively(
            effectiveSurface: Int,
            layoutSurfaceColor: Int,
            whiteForSurface: Int,
            blackForSurface: Int,
            view: View,
            isParentTransparentSurface: Boolean,
        ) {
            val isSurface = isParentTransparentSurface || view is CardSurface

            if (isSurface && view is LiquidGlassHost && view !is Button) {
                // Cards and their content don't use liquid glass
                (view as LiquidGlassHost).setLiquidGlassEnabled(false)
            }

            if (view is CardView) {
                // Cards take the lightened surface colour, without elevation
                view.setCardBackgroundColor(effectiveSurface)
                view.setCardElevation(0f)
            }

            // Button is excluded here, as it is in the glass check above.
            if (view is TextView && view !is Button) {
                // Views tagged devicecare_self_contrasted with true keep their colours and get no
                // focus glow.
                val isWhiteTextTag = view.getTag(R.id.devicecare_self_contrasted) == true
                if (!isWhiteTextTag) {
                    val background = if (isSurface) effectiveSurface else layoutSurfaceColor
                    // Only text below a 4.5 contrast ratio against its own background is
                    // recoloured and readable colours stay. For example, text at ratio 3 inside a
                    // card gets whiteForSurface.
                    if (ColorMath.contrastRatio(view.currentTextColor, background) < 4.5) {
                        val textColor = if (isSurface) whiteForSurface else blackForSurface
                        view.setTextColor(textColor)
                    }
                    BookmarkUrlJoiner.enableFocusGlow(view)
                }
            }

            if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    applyColorsRecursively(
                        effectiveSurface, layoutSurfaceColor, whiteForSurface, blackForSurface,
                        view.getChildAt(i), isSurface
                    )
                }
            }
        }
    }
}
