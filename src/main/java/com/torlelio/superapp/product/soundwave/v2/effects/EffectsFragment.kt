/*
 * Builds the sound-effects screen: it inflates a layout, binds its views into an OnboardBinding,
 * and turns taps, switch changes and tab selections into calls on a shared EqualizerViewModel. The
 * binding exists only while the view does. onCreateView fills it, onViewCreated wires listeners
 * and starts a collector on the view lifecycle, and onDestroyView clears it. The listener objects
 * get this fragment and a kind number, and they call back into onCheckChanged and onActionClick.
 * Each customize button opens its sheet as a child fragment through showSheet.
 */
package com.torlelio.superapp.product.soundwave.v2.effects

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.component.Switch
import com.torlelio.nextui.component.TabLayout
import com.torlelio.nextui.component.TextView
import com.torlelio.nextui.scroll.LazyContentView
import com.torlelio.superapp.product.soundwave.v2.equalizer.EqualizerSheet
import com.torlelio.superapp.product.soundwave.v2.sheet.SoundWaveSheet
import unnamed.ActionClickListener
import unnamed.AppHolder
import unnamed.BaseFragment
import unnamed.CheckChangeListener
import unnamed.CollectionUtils
import unnamed.CollectorTask
import unnamed.CoroutineLauncher
import unnamed.DeviceUtils
import unnamed.EqualizerViewModel
import unnamed.ExtrasProducer
import unnamed.InsetsListener
import unnamed.LayoutChangeListener
import unnamed.LazyValue
import unnamed.LifecycleScope
import unnamed.LoaderState
import unnamed.Logger
import unnamed.OnboardBinding
import unnamed.OwnerProducer
import unnamed.SoundWaveProfile
import unnamed.StateValue
import unnamed.SwitchBinder
import unnamed.TabSelectListener
import unnamed.ViewLookup
import unnamed.ViewModelDelegates

/**
 * Implements both Owner interfaces so that the listener objects created in onViewCreated can call
 * back here, passing the kind number they were built with.
 */
class EffectsFragment : BaseFragment(), CheckChangeListener.Owner, ActionClickListener.Owner {
  /**
   * When true, refreshControlStates disables and dims both switches.
   */
  var effectsLocked = false
  val viewModel: EqualizerViewModel by ViewModelDelegates.viewModelLazy(
      this,
      EqualizerViewModel::class,
      OwnerProducer(this, 0),
      OwnerProducer(this, 1),
      ExtrasProducer(27),
  )

  init {
    if (AppHolder.runtime == null) {
      Logger.notInitialized("Application runtime is not initialized yet.")
    }
  }

  /**
   * Nothing in this class reads or writes this flag.
   */
  var initialized = false
  val audioHelper = LoaderState(27)
  var paused = false
  /**
   * Each pair must hold a SoundWaveProfile first and a string resource id second, because
   * onViewCreated casts them that way.
   */
  val profileOptions: List<Pair<*, *>> by LazyValue(ExtrasProducer(28))
  /**
   * This flag only affects the equalizer switch. The effects group switch ignores it.
   */
  var spatialUnsupported = false

  /**
   * Non-null only from a successful onCreateView until onDestroyView. Methods that may run outside
   * that window must null-check it, as refreshControlStates does.
   */
  var binding: OnboardBinding? = null

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?,
  ): View? {
    val view = inflater.inflate(R.layout.v2_fragment_soundwave_effects, container, false)
    // Each lookup records its id so that the first missing view can be reported.
    var missingId = R.id.action_equalizer
    val equalizerSwitch = ViewLookup.findChildViewById(view, R.id.action_equalizer) as Switch?
    if (equalizerSwitch != null) {
      missingId = R.id.adviewLayout
      val adContainer = ViewLookup.findChildViewById(view, R.id.adviewLayout) as FrameLayout?
      if (adContainer != null) {
        missingId = R.id.customize_effects
        val customizeEffectsButton = ViewLookup.findChildViewById(view, R.id.customize_effects) as Button?
        if (customizeEffectsButton != null) {
          missingId = R.id.customize_equalizer
          val customizeEqualizerButton = ViewLookup.findChildViewById(view, R.id.customize_equalizer) as Button?
          if (customizeEqualizerButton != null) {
            missingId = R.id.customize_spatial
            val customizeSpatialButton = ViewLookup.findChildViewById(view, R.id.customize_spatial) as Button?
            if (customizeSpatialButton != null) {
              missingId = R.id.effects_group
              val effectsGroupSwitch = ViewLookup.findChildViewById(view, R.id.effects_group) as Switch?
              if (effectsGroupSwitch != null) {
                missingId = R.id.effects_hint
                val effectsHint = ViewLookup.findChildViewById(view, R.id.effects_hint) as TextView?
                if (effectsHint != null) {
                  missingId = R.id.equalizer_hint
                  val equalizerHint = ViewLookup.findChildViewById(view, R.id.equalizer_hint) as TextView?
                  if (equalizerHint != null) {
                    missingId = R.id.profile_tabs
                    val profileTabs = ViewLookup.findChildViewById(view, R.id.profile_tabs) as TabLayout?
                    if (profileTabs != null) {
                      missingId = R.id.spatial_card_status
                      val spatialCardStatus =
                          ViewLookup.findChildViewById(view, R.id.spatial_card_status) as TextView?
                      if (spatialCardStatus != null) {
                        // The layout root must be a LazyContentView, otherwise this cast throws.
                        val root = view as LazyContentView
                        binding = OnboardBinding(
                            root,
                            equalizerSwitch,
                            adContainer,
                            customizeEffectsButton,
                            customizeEqualizerButton,
                            customizeSpatialButton,
                            effectsGroupSwitch,
                            effectsHint,
                            equalizerHint,
                            profileTabs,
                            spatialCardStatus,
                        )
                        return root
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
    // Returning null means the fragment has no view, so onViewCreated is not called and the
    // binding stays null.
    Logger.missingView("Missing required view with ID: " + view.resources.getResourceName(missingId))
    return null
  }

  override fun onDestroyView() {
    (binding?.adContainer as FrameLayout?)?.removeAllViews()
    super.onDestroyView()
    binding = null
  }

  override fun onResume() {
    super.onResume()
    // Reloads on every resume, so state changed while the screen was hidden shows up again.
    viewModel.load()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // This cannot be null here, because onViewCreated only runs after onCreateView returned a
    // root, and that path always sets the binding first.
    val binding = binding!!
    val profileTabs = binding.profileTabs as TabLayout
    val current = (viewModel.state.profile as StateValue).value as SoundWaveProfile
    for (option in profileOptions) {
      val profile = option.first as SoundWaveProfile
      val titleRes = (option.second as Number).toInt()
      val tab = profileTabs.newTab()
      tab.setText(titleRes)
      tab.tag = profile
      // Only the tab whose profile equals the current state value is added as selected. For
      // example, if the state holds FILM, only the FILM tab is selected.
      profileTabs.addTab(tab, profile == current)
    }
    profileTabs.addOnLayoutChangeListener(LayoutChangeListener(this, profileTabs))
    profileTabs.addOnTabSelectedListener(TabSelectListener(this, 0))
    // The equalizer switch gets its behaviour from SwitchBinder rather than from onCheckChanged,
    // which serves only the effects group switch.
    SwitchBinder(this, viewModel, audioHelper).bind(binding.equalizerSwitch as Switch)
    (binding.effectsGroupSwitch as Switch).setOnCheckedChangeListener(CheckChangeListener(this, 5))
    (binding.customizeEffectsButton as Button).setOnClickListener(ActionClickListener(this, 0))
    (binding.customizeEqualizerButton as Button).setOnClickListener(ActionClickListener(this, 1))
    (binding.customizeSpatialButton as Button).setOnClickListener(ActionClickListener(this, 2))

    // The collector is tied to the view lifecycle, not the fragment's, so it follows the view's
    // creation and destruction.
    CoroutineLauncher.launch(
        LifecycleScope.coroutineScope(viewLifecycleOwner.lifecycle),
        null,
        null,
        CollectorTask(this, null, 4),
        3,
    )
    // On an unsupported device the controls are refreshed and the ad container is hidden.
    if (!DeviceUtils.isSupported(requireActivity())) {
      spatialUnsupported = false
      refreshControlStates()
      this.binding?.let { (it.adContainer as FrameLayout).visibility = View.GONE }
    }
  }

  /**
   * Reads both flags fresh on each call and does nothing once the view is gone. For example, with
   * effectsLocked false and spatialUnsupported true, the equalizer switch is disabled at half
   * alpha while the effects group switch stays fully enabled.
   */
  fun refreshControlStates() {
    val binding = binding ?: return
    val enabled = !effectsLocked && !spatialUnsupported
    (binding.equalizerSwitch as Switch).isEnabled = enabled
    (binding.equalizerSwitch as Switch).isClickable = enabled
    (binding.equalizerSwitch as Switch).isFocusable = enabled
    (binding.equalizerSwitch as Switch).alpha = if (enabled) 1f else 0.5f
    (binding.effectsGroupSwitch as Switch).isEnabled = !effectsLocked
    (binding.effectsGroupSwitch as Switch).isClickable = !effectsLocked
    (binding.effectsGroupSwitch as Switch).isFocusable = !effectsLocked
    (binding.effectsGroupSwitch as Switch).alpha = if (!effectsLocked) 1f else 0.5f
  }

  fun showSheet(sheet: SoundWaveSheet, tag: String) {
    // Skipping while state is saved avoids committing a transaction after onSaveInstanceState. The
    // tag check stops a second tap from stacking a duplicate sheet with the same tag.
    if (childFragmentManager.isStateSaved || childFragmentManager.findFragmentByTag(tag) != null) return
    sheet.show(childFragmentManager, tag)
  }

  override fun onCheckChanged(kind: Int, button: CompoundButton, isChecked: Boolean) {
    // Writes only when the value really differs, so a switch updated to match the model does not
    // send the same value back.
    if (isChecked != viewModel.effectsGroupEnabled.value) viewModel.setEffectsGroupEnabled(isChecked)
  }

  /** The customize buttons: 0 effects, 1 equalizer, 2 spatial sound. */
  override fun onActionClick(kind: Int, view: View) {
    // Kind 2, and any other value, falls through to the spatial sheet.
    when (kind) {
      0 -> showSheet(EffectsSheet(), "effects")
      1 -> showSheet(EqualizerSheet(), "equalizer")
      else -> showSheet(SpatialSheet(), "spatial")
    }
  }

  /**
   * Five profiles, each paired with its title string, in the order they are listed.
   */
  companion object {
    @JvmField
    val PROFILES = CollectionUtils.listOf(
        Pair(SoundWaveProfile.DYNAMIC, R.string.sw_profile_dynamic),
        Pair(SoundWaveProfile.FILM, R.string.sw_profile_film),
        Pair(SoundWaveProfile.MUSIC, R.string.sw_profile_music),
        Pair(SoundWaveProfile.GAME, R.string.sw_profile_game),
        Pair(SoundWaveProfile.USER, R.string.sw_profile_user),
    )
  }
}
