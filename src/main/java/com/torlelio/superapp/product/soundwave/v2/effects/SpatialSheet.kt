/*
 * Builds the spatial-sound sheet's content on top of SoundWaveSheet. addContent inflates a layout,
 * checks every required view, wraps them in a SpatialBinding, and appends the root to the base
 * sheet's scroll view. It then attaches a ScreenTracker to the ad container, styles the settings
 * button, and launches a collector on the view lifecycle. onDestroyView detaches the tracker and
 * drops the binding, and onResume reloads the shared EqualizerViewModel.
 */
package com.torlelio.superapp.product.soundwave.v2.effects

import android.content.res.ColorStateList
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.component.TextView
import com.torlelio.nextui.scroll.LazyContentView
import com.torlelio.nextui.scroll.LazyGroupLayout
import com.torlelio.superapp.product.soundwave.v2.sheet.SoundWaveSheet
import unnamed.BookmarkUrlJoiner
import unnamed.CoroutineLauncher
import unnamed.EqualizerViewModel
import unnamed.FeatureKey
import unnamed.HomeClickHandler
import unnamed.LifecycleScope
import unnamed.Logger
import unnamed.NoopCallback
import unnamed.ScreenTracker
import unnamed.SheetOwnerProducer
import unnamed.SpatialBinding
import unnamed.SpatialCollector
import unnamed.ViewLookup
import unnamed.ViewModelDelegates
import unnamed.ViewModelOwnerRef

class SpatialSheet : SoundWaveSheet() {
  /**
   * Overrides from the base sheet: the title string, and no reset button for this sheet.
   */
  override val titleResId: Int = R.string.sw_sheet_spatial_title
  override val resetButtonShown: Boolean = false
  val viewModel: EqualizerViewModel by ViewModelDelegates.viewModelLazy(
      this,
      EqualizerViewModel::class,
      SheetOwnerProducer(this, 0),
      SheetOwnerProducer(this, 1),
      ViewModelOwnerRef(24),
  )
  /**
   * Separate from the base sheet's own binding, which holds the scroll view. Non-null only after
   * addContent succeeds and until onDestroyView.
   */
  var binding2: SpatialBinding? = null
  /**
   * Attached in addContent and detached in onDestroyView. Both calls must stay paired.
   */
  val controller = ScreenTracker(FeatureKey.SOUNDWAVE_EFFECTS, 2)

  override fun addContent() {
    // Inflated without a parent because the root is added to the base sheet's scroll view further
    // down.
    val view = layoutInflater.inflate(R.layout.v2_sheet_soundwave_spatial_content, null, false)
    // Each lookup records its id so that the first missing view can be reported.
    var missingId = R.id.adviewLayout
    val adContainer = ViewLookup.findChildViewById(view, R.id.adviewLayout) as FrameLayout?
    if (adContainer != null) {
      missingId = R.id.row_enabled
      val rowEnabled = ViewLookup.findChildViewById(view, R.id.row_enabled) as TextView?
      if (rowEnabled != null) {
        missingId = R.id.row_head
        val rowHead = ViewLookup.findChildViewById(view, R.id.row_head) as TextView?
        if (rowHead != null) {
          missingId = R.id.row_immersive
          val rowImmersive = ViewLookup.findChildViewById(view, R.id.row_immersive) as TextView?
          if (rowImmersive != null) {
            missingId = R.id.row_output
            val rowOutput = ViewLookup.findChildViewById(view, R.id.row_output) as TextView?
            if (rowOutput != null) {
              missingId = R.id.spatial_diagram
              val spatialDiagram =
                  ViewLookup.findChildViewById(view, R.id.spatial_diagram) as SpatialAudioDiagramView?
              if (spatialDiagram != null) {
                missingId = R.id.spatial_enabled_details
                val enabledDetails =
                    ViewLookup.findChildViewById(view, R.id.spatial_enabled_details) as LinearLayout?
                if (enabledDetails != null) {
                  missingId = R.id.spatial_head_details
                  val headDetails =
                      ViewLookup.findChildViewById(view, R.id.spatial_head_details) as LinearLayout?
                  if (headDetails != null) {
                    missingId = R.id.spatial_immersive_details
                    val immersiveDetails =
                        ViewLookup.findChildViewById(view, R.id.spatial_immersive_details) as LinearLayout?
                    if (immersiveDetails != null) {
                      missingId = R.id.spatial_settings_btn
                      val settingsButton =
                          ViewLookup.findChildViewById(view, R.id.spatial_settings_btn) as Button?
                      if (settingsButton != null) {
                        missingId = R.id.spatial_status_txt
                        val statusText =
                            ViewLookup.findChildViewById(view, R.id.spatial_status_txt) as TextView?
                        if (statusText != null) {
                          // The layout root must be a LazyGroupLayout, otherwise this cast throws.
                          val root = view as LazyGroupLayout
                          val spatialBinding = SpatialBinding(
                              root,
                              adContainer,
                              rowEnabled,
                              rowHead,
                              rowImmersive,
                              rowOutput,
                              spatialDiagram,
                              enabledDetails,
                              headDetails,
                              immersiveDetails,
                              settingsButton,
                              statusText,
                          )
                          (binding!!.scrollView as LazyContentView).addContentView(root)
                          // Assigned only after the root is in the scroll view. The lines below
                          // read it back with !! and rely on this order.
                          binding2 = spatialBinding
                          // Uses the view lifecycle owner, so tracking follows the sheet's view
                          // rather than the fragment.
                          controller.attach(
                              viewLifecycleOwner,
                              requireActivity(),
                              binding2!!.adContainer as FrameLayout,
                          )
                          val button = binding2!!.settingsButton as Button
                          button.setLiquidGlassEnabled(false)
                          // The tint is the colour resolved from the theme's nextUiAccentColor
                          // attribute on the button itself.
                          button.backgroundTintList = ColorStateList.valueOf(
                              ViewModelDelegates.resolveColor(
                                  button.context,
                                  LifecycleScope.resolveAttr(button, R.attr.nextUiAccentColor),
                              )
                          )
                          BookmarkUrlJoiner.applyStyle(button)
                          // -1 as an ARGB int is opaque white. It is applied after applyStyle, so
                          // the text and icon colours set here are written last.
                          button.setTextColor(-1)
                          button.setIconTint(ColorStateList.valueOf(-1))
                          (binding2!!.settingsButton as Button).setOnClickListener(HomeClickHandler(this, 17))
                          CoroutineLauncher.launch(
                              LifecycleScope.coroutineScope(viewLifecycleOwner.lifecycle),
                              null,
                              null,
                              SpatialCollector(this, null, 1),
                              3,
                          )
                          // The early return skips the missing-view log below.
                          return
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    // On this path nothing is added to the scroll view and binding2 stays null.
    Logger.missingView("Missing required view with ID: " + view.resources.getResourceName(missingId))
  }

  override fun onDestroyView() {
    // The tracker is detached before super, while the view is still there. binding2 is cleared
    // afterwards.
    controller.detach()
    super.onDestroyView()
    binding2 = null
  }

  override fun onResume() {
    super.onResume()
    // Reloads on every resume, matching what EffectsFragment does.
    viewModel.load()
  }
}
