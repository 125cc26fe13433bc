/*
 * Builds and runs the equalizer sheet: it inflates the content layout, binds its views, creates
 * ten band rows and connects every control to an activity-scoped EqualizerViewModel. State flows
 * one way from the view model into applyUiState and the refresh methods, run by collectors
 * launched in the view's lifecycle scope. User input flows back through listener objects that call
 * the view model. presetSyncing lets onTextChanged ignore text the sheet wrote itself, and the
 * other syncing flags are raised the same way around programmatic switch changes. binding3 exists
 * only between addContent and onDestroyView, and most methods return early without it.
 */
package com.torlelio.superapp.product.soundwave.v2.equalizer

import android.util.Log
import android.view.View
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.createViewModelLazy
import androidx.viewbinding.ViewBindings
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.GlassCardLayout
import com.torlelio.nextui.component.MaterialAutoCompleteTextView
import com.torlelio.nextui.component.Slider
import com.torlelio.nextui.component.Switch
import com.torlelio.nextui.component.TextView
import com.torlelio.nextui.component.dialog.AlertDialogBuilder
import com.torlelio.nextui.scroll.LazyContentView
import com.torlelio.nextui.scroll.LazyGroupLayout
import com.torlelio.superapp.product.soundwave.v2.sheet.SoundWaveSheet
import java.util.ArrayList
import java.util.Objects
import kotlin.math.roundToInt
import unnamed.AcceptClickListener
import unnamed.ActionCategory
import unnamed.AiFrequencyState
import unnamed.AppHolder
import unnamed.BandChangeListener
import unnamed.BandCollector
import unnamed.BandGainDefaults
import unnamed.BandViews
import unnamed.ClickListener4
import unnamed.CoroutineLauncher
import unnamed.DeviceUtils
import unnamed.DropdownDismissListener
import unnamed.EffectCollector
import unnamed.EqualizerBinding
import unnamed.EqualizerCoroutine
import unnamed.EqualizerUiState
import unnamed.EqualizerViewModel
import unnamed.FeatureFlags2
import unnamed.FeatureKey
import unnamed.FlagReader
import unnamed.FrequencyTables
import unnamed.ItemClickListener2
import unnamed.KeyListener
import unnamed.LifecycleScope
import unnamed.LoaderState
import unnamed.Logger
import unnamed.MenuAction
import unnamed.MenuClickListener
import unnamed.NewWindowCallback
import unnamed.OwnResourcesInitializer
import unnamed.ResultContract
import unnamed.ScreenTracker
import unnamed.SliderChangeListener2
import unnamed.SliderLabelFormatter2
import unnamed.StateCollector
import unnamed.SuggestionsController
import unnamed.SwitchBinder
import unnamed.SwitchCheckListener
import unnamed.TextWatcherAdapter
import unnamed.ViewModelFactoryProducer
import unnamed.setVisibleOrGone

class EqualizerSheet : SoundWaveSheet(), AcceptClickListener.Owner, TextWatcherAdapter.Owner, MenuClickListener.Owner, EqualizerCoroutine.Owner<Unit> {

    companion object {
        @JvmStatic
        fun formatBandLabel(index: Int, bandFrequencies: List<Int>, bandCount: Int): String {
            // Ten and five bands use the fixed tables. copyOf pads with zeros if a table is
            // shorter, so a missing entry yields the "0 Hz" label and does not throw.
            val fallback = when {
                bandCount <= 0 -> IntArray(0)
                bandCount == 10 -> FrequencyTables.tenBand.copyOf(10)
                bandCount == 5 -> FrequencyTables.fiveBand.copyOf(5)
                else -> IntArray(bandCount) { i ->
                    // Logarithmically spaced centers; a single band sits at 1 kHz
                    if (bandCount == 1) 1000
                    else Math.exp(i.toDouble() / (bandCount - 1) * 6.246356796736772 + 3.4339872044851463).roundToInt()
                }
            }
            // Only a positive list entry wins. For example, a list value of 0 or -1 falls through
            // to the table value at the same index.
            val hz = bandFrequencies.getOrNull(index)?.takeIf { it > 0 } ?: fallback[index]
            return when {
                hz <= 0 -> "0 Hz"
                // Whole kilohertz drop the decimal: 2000 gives "2 kHz" and 1500 gives "1.5 kHz".
                // Values below 1000 stay in hertz, so 250 gives "250 Hz".
                hz >= 1000 -> {
                    val k = hz / 1000f
                    val value = if (k % 1f == 0f) k.toInt().toString() else k.toString()
                    "$value kHz"
                }
                else -> "$hz Hz"
            }
        }

        @JvmStatic
        fun setSliderEnabled(slider: Slider, enabled: Boolean) {
            slider.setEnabled(enabled)
            slider.setClickable(enabled)
            slider.setFocusable(enabled)
            slider.setAlpha(if (enabled) 1.0f else 0.5f)
        }
    }

    override val titleResId: Int get() = titleRes

    /**
     * The sheet's own content binding, set in addContent and cleared in onDestroyView. It is
     * separate from the base class's binding that holds the scroll view.
     */
    var binding3: EqualizerBinding? = null
    /**
     * Scoped to the activity's ViewModelStore and creation extras, so the view model outlives this
     * sheet's view and is shared with other users of that store.
     */
    private val viewModel: Lazy<EqualizerViewModel> = createViewModelLazy(
        EqualizerViewModel::class,
        { requireActivity().viewModelStore },
        { requireActivity().defaultViewModelCreationExtras },
        ViewModelFactoryProducer(0)
    )
    /**
     * View model preset names plus one trailing user preset entry, added in applyUiState. The user
     * preset's index therefore equals the view model's preset count.
     */
    var presetNames: List<String> = emptyList()
    /**
     * Exactly ten rows after addContent. Rows beyond the view model's band count are hidden, not
     * removed.
     */
    val bandViews: MutableList<BandViews> = ArrayList()
    /**
     * True only while the sheet itself writes the spinner text, so onTextChanged does not treat
     * that write as a user choice.
     */
    var presetSyncing = false
    var clearBassSyncing = false
    var midBassSyncing = false
    var equalizerSwitchSyncing = false
    val activityResultLauncher = registerForActivityResult(ResultContract(3), MenuClickListener(this, 4))
    /**
     * Starts as CHECKING and stays there until onCoroutine sets AVAILABLE or UNSUPPORTED.
     */
    var aiState = AiFrequencyState.CHECKING
    /**
     * Read by onBusyEnded and refreshEffectControls to decide whether the bass strength sliders
     * can be enabled.
     */
    var aiFrequencyRestoreOn = false

    var pendingAutoSwitch = false
    val lazyContext = SuggestionsController(this, OwnResourcesInitializer(this, 18))
    val titleRes: Int = R.string.sw_sheet_equalizer_title
    val screenTracker = ScreenTracker(FeatureKey.SOUNDWAVE_EQUALIZER, 2)

    /**
     * Restores the defaults in this order: clear state, set each band to its default gain by
     * index, select the user preset entry, switch both bass effects off and set their strengths.
     */
    override fun onResetConfirmed() {
        val vm = getViewModel()
        vm.resetState()
        BandGainDefaults.levels.forEachIndexed { index, gain -> vm.setBandLevel(index, gain) }
        // presetNames.size of the view model points one past its own presets, which is the user
        // preset entry that applyUiState appends.
        vm.selectPreset(vm.uiState.value.presetNames.size, true, true)
        vm.setClearBassEnabled(false)
        vm.setMidBassEnabled(false)
        vm.setClearBassStrength(200)
        vm.setMidBassStrength(350)
        // In low latency mode the AI restore setting is left as it is.
        if (!vm.lowLatencyMode.value) vm.setAiFrequencyRestoreEnabled(false)
    }

    /**
     * Runs when the busy state ends. updateEffectLabels may disable both strength sliders, so
     * refreshEffectControls must come after it to re-enable the ones that apply.
     */
    override fun onBusyEnded() {
        val binding = binding3 ?: return
        binding.spinner.setFocusableInTouchMode(false)
        setBandsEnabled(true)
        updateEffectLabels(aiFrequencyRestoreOn)
        refreshEffectControls()
    }

    /**
     * Clears bandViews before super and nulls binding3 after it. Any later refresh then finds no
     * binding and does nothing, instead of touching detached views.
     */
    override fun onDestroyView() {
        screenTracker.detach()
        bandViews.clear()
        super.onDestroyView()
        binding3 = null
    }

    /**
     * Each required child view is looked up first. If any is missing, it is reported and the
     * method returns before binding3 is set, so every binding-guarded method stays a no-op.
     */
    override fun addContent() {
        val view = layoutInflater.inflate(R.layout.v2_sheet_soundwave_equalizer_content, null, false)
        // Reports a child view that is absent from the inflated layout
        val missingView = { id: Int -> Logger.reportMissingView("Missing required view with ID: " + view.resources.getResourceName(id)) }
        val adviewLayout = ViewBindings.findChildViewById<FrameLayout>(view, R.id.adviewLayout)
            ?: return missingView(R.id.adviewLayout)
        val aiFrequencyRestore = ViewBindings.findChildViewById<Switch>(view, R.id.ai_frequency_restore)
            ?: return missingView(R.id.ai_frequency_restore)
        val aiFrequencyRestoreSummary = ViewBindings.findChildViewById<TextView>(view, R.id.ai_frequency_restore_summary)
            ?: return missingView(R.id.ai_frequency_restore_summary)
        val aiLowLatencyHint = ViewBindings.findChildViewById<TextView>(view, R.id.ai_low_latency_hint)
            ?: return missingView(R.id.ai_low_latency_hint)
        val clearBass = ViewBindings.findChildViewById<Switch>(view, R.id.clear_bass)
            ?: return missingView(R.id.clear_bass)
        val clearBassSeek = ViewBindings.findChildViewById<Slider>(view, R.id.clear_bass_seek)
            ?: return missingView(R.id.clear_bass_seek)
        val equalizerBandsContainer = ViewBindings.findChildViewById<LinearLayout>(view, R.id.equalizerBandsContainer)
            ?: return missingView(R.id.equalizerBandsContainer)
        val equalizerSwitch = ViewBindings.findChildViewById<Switch>(view, R.id.equalizer_switch)
            ?: return missingView(R.id.equalizer_switch)
        val masterCard = ViewBindings.findChildViewById<GlassCardLayout>(view, R.id.master_card)
            ?: return missingView(R.id.master_card)
        val midBass = ViewBindings.findChildViewById<Switch>(view, R.id.mid_bass)
            ?: return missingView(R.id.mid_bass)
        val midBassSeek = ViewBindings.findChildViewById<Slider>(view, R.id.mid_bass_seek)
            ?: return missingView(R.id.mid_bass_seek)
        val presetDiagnostics = ViewBindings.findChildViewById<TextView>(view, R.id.preset_diagnostics)
            ?: return missingView(R.id.preset_diagnostics)
        val presetExport = ViewBindings.findChildViewById<TextView>(view, R.id.preset_export)
            ?: return missingView(R.id.preset_export)
        val presetImport = ViewBindings.findChildViewById<TextView>(view, R.id.preset_import)
            ?: return missingView(R.id.preset_import)
        val presetTransferGroup = ViewBindings.findChildViewById<LinearLayout>(view, R.id.preset_transfer_group)
            ?: return missingView(R.id.preset_transfer_group)
        val spinner = ViewBindings.findChildViewById<MaterialAutoCompleteTextView>(view, R.id.spinner)
            ?: return missingView(R.id.spinner)
        val stateBanner = ViewBindings.findChildViewById<TextView>(view, R.id.state_banner)
            ?: return missingView(R.id.state_banner)
        // The layout root must be a LazyGroupLayout; any other root type throws a
        // ClassCastException here.
        val root = view as LazyGroupLayout
        val binding = EqualizerBinding(
            root,
            adviewLayout,
            aiFrequencyRestore,
            aiFrequencyRestoreSummary,
            aiLowLatencyHint,
            clearBass,
            clearBassSeek,
            equalizerBandsContainer,
            equalizerSwitch,
            masterCard,
            midBass,
            midBassSeek,
            presetDiagnostics,
            presetExport,
            presetImport,
            presetTransferGroup,
            spinner,
            stateBanner
        )
        // The root is registered for dimming and then placed in the base sheet's scroll view,
        // whose binding must already exist.
        captureDimmableViews(root)
        (this.binding!!.scrollView as LazyContentView).addContentView(root)
        // binding3 is set before the runtime check. If that check returns early, the views exist
        // but none of the listeners or collectors below are attached.
        binding3 = binding
        if (AppHolder.application == null) {
            Logger.reportIllegalState("Application runtime is not initialized yet.")
            return
        }
        val switchCallback = LoaderState(27)
        val activity = requireActivity()
        if (!DeviceUtils.isTv(activity)) {
            viewLifecycleOwner
            FeatureKey.SOUNDWAVE_EQUALIZER
        }

        // Binds the AI frequency restore switch to the view model before the band rows are built.
        SwitchBinder(this, getViewModel(), switchCallback).bind(binding.aiFrequencyRestore)
        screenTracker.attach(viewLifecycleOwner, requireActivity(), binding.adviewLayout)

        // Clearing both the list and the container makes repeated calls rebuild exactly ten rows
        // instead of appending more.
        bandViews.clear()
        binding.equalizerBandsContainer.removeAllViews()
        repeat(10) {
            val bandView = layoutInflater.inflate(R.layout.v2_item_soundwave_equalizer_band, binding.equalizerBandsContainer, false)
            val label = bandView.findViewById<TextView>(R.id.centerFreqLabel)
            // Every row inflates the same layout and so shares one slider ID. A fresh ID per
            // slider keeps the focus links set in updateFocusChain pointing at distinct rows.
            val slider = bandView.findViewById<Slider>(R.id.bandSlider).apply { id = View.generateViewId() }
            binding.equalizerBandsContainer.addView(bandView)
            // requireNonNull throws at once if a row lacks its label, rather than failing later in
            // applyUiState.
            bandViews.add(BandViews(Objects.requireNonNull(label), slider))
        }

        binding.spinner.setOnClickListener(ClickListener4(this, 3))
        binding.spinner.setOnKeyListener(KeyListener(this, 1))
        binding.spinner.setOnItemClickListener(ItemClickListener2(this))
        binding.spinner.setOnDismissListener(DropdownDismissListener(this, 1))
        binding.spinner.addTextChangedListener(TextWatcherAdapter(this, 6))

        binding.equalizerSwitch.setOnCheckedChangeListener(SwitchCheckListener(this, 0))
        binding.equalizerSwitch.setOnKeyListener(KeyListener(this, 0))
        binding.clearBass.setOnCheckedChangeListener(SwitchCheckListener(this, 1))
        binding.clearBassSeek.addOnChangeListener(SliderChangeListener2(this, 0))
        binding.midBass.setOnCheckedChangeListener(SwitchCheckListener(this, 2))
        binding.midBassSeek.addOnChangeListener(SliderChangeListener2(this, 1))

        // Each band listener gets its row index, so slider changes map to the matching band in the
        // view model.
        bandViews.forEachIndexed { index, bandView ->
            bandView.slider.addOnChangeListener(BandChangeListener(this, index))
        }

        // Runs after the rows exist, so the first state can show or hide rows and set labels
        // before any collector emits.
        applyUiState(getViewModel().uiState.value)
        refreshStateBanner()
        launchTask(StateCollector(this, null, 5))
        launchTask(StateCollector(this, null, 6))
        // One collector per band level flow, each carrying that band's index.
        getViewModel().bandLevels.forEachIndexed { index, band ->
            launchTask(BandCollector(band, this, index, null, 3))
        }
        launchTask(StateCollector(this, null, 7))
        launchTask(StateCollector(this, null, 8))
        launchTask(StateCollector(this, null, 9))
        launchTask(StateCollector(this, null, 10))
        launchTask(StateCollector(this, null, 11))
        launchTask(StateCollector(this, null, 12))
        launchTask(StateCollector(this, null, 2))
        launchTask(StateCollector(this, null, 3))
        launchTask(StateCollector(this, null, 4))
        // Both strength sliders run from 0 to 100 in whole steps. The label formatters control the
        // text shown for a value.
        binding.clearBassSeek.setValueTo(100f)
        binding.clearBassSeek.setStepSize(1f)
        binding.clearBassSeek.setLabelFormatter(SliderLabelFormatter2(this, 6))
        binding.midBassSeek.setValueTo(100f)
        binding.midBassSeek.setStepSize(1f)
        binding.midBassSeek.setLabelFormatter(SliderLabelFormatter2(this, 7))
        // Bands start disabled whenever the equalizer is locked or switched off.
        setBandsEnabled(!isEqualizerLocked())
        // Passes each slider its current enabled value, only to bring clickable, focusable and
        // alpha into line with it.
        setSliderEnabled(binding.clearBassSeek, binding.clearBassSeek.isEnabled)
        setSliderEnabled(binding.midBassSeek, binding.midBassSeek.isEnabled)
        CoroutineLauncher.launch(LifecycleScope.getCoroutineScope(viewLifecycleOwner.lifecycle), null, null, EqualizerCoroutine(this, null, 20), 3)
        CoroutineLauncher.launch(LifecycleScope.getCoroutineScope(viewLifecycleOwner.lifecycle), null, null, StateCollector(this, null, 0), 3)
        val host = lazyContext.owner
        // Menu actions are built only for features whose flags are on. Their IDs then decide which
        // inline preset links are shown.
        val items = ArrayList<MenuAction>().apply {
            if (FlagReader.isEnabled(FeatureFlags2.presetTransfer) as Boolean) {
                val category = ActionCategory.Library
                add(MenuAction(R.id.action_export_preset, Objects.requireNonNull(host.getString(R.string.sw_action_export_preset)), R.drawable.v2_ic_export, false, false, category, null, 88))
                add(MenuAction(R.id.action_import_preset, Objects.requireNonNull(host.getString(R.string.sw_action_import_preset)), R.drawable.v2_ic_import, false, false, category, null, 88))
            }
            if (FlagReader.isEnabled(FeatureFlags2.audioDiagnostics) as Boolean) {
                add(MenuAction(R.id.action_audio_diagnostics, Objects.requireNonNull(host.getString(R.string.sw_action_audio_diagnostics)), R.drawable.v2_ic_info, false, false, ActionCategory.Support, null, 88))
            }
        }
        val set = items.map { it.id }.toSet()
        // 8 and 0 are the platform's gone and visible values. The whole group hides when no action
        // was added, and each link shows only if its action ID is in the set.
        binding.presetTransferGroup.setVisibility(if (set.isEmpty()) 8 else 0)
        binding.presetExport.setVisibility(if (R.id.action_export_preset in set) 0 else 8)
        binding.presetImport.setVisibility(if (R.id.action_import_preset in set) 0 else 8)
        binding.presetDiagnostics.setVisibility(if (R.id.action_audio_diagnostics in set) 0 else 8)
        binding.presetExport.setOnClickListener(ClickListener4(this, 0))
        binding.presetImport.setOnClickListener(ClickListener4(this, 1))
        binding.presetDiagnostics.setOnClickListener(ClickListener4(this, 2))
    }

    /**
     * Reading the lazy value creates or fetches the activity-scoped view model on first use.
     */
    fun getViewModel(): EqualizerViewModel = viewModel.value

    /** A preset picked in the preset dialog. */
    override fun onDialogAccept(kind: Int, which: Int) = selectPreset(which)

    /** A preset name typed into the preset field picks that preset. */
    override fun onTextChanged(kind: Int, text: CharSequence?) {
        // Typed text must match a preset name exactly. No match gives -1, and choosing the preset
        // already current does nothing.
        if (presetSyncing) return
        val index = presetNames.indexOf(text?.toString())
        if (index >= 0 && index != getViewModel().currentPreset.value) selectPreset(index)
    }

    /** With the microphone allowed, the diagnostics show the effects' state. */
    override fun onMenuEvent(kind: Int, value: Any?) {
        // Any value other than true shows no dialog.
        if (value != true) return
        val vm = getViewModel()
        val ui = vm.uiState.value
        AlertDialogBuilder(requireContext())
            .setTitle(R.string.sw_action_audio_diagnostics)
            .setMessage(getString(R.string.sw_diagnostics_text, ui.bandCount.toInt(), ui.presetNames.size, vm.lockReason.value?.resolve(requireContext()) ?: "-"))
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /** AI frequency restore can run where the device's equalizer is there to shape the highs. */
    override suspend fun onCoroutine(kind: Int) {
        // Runs after the view model's band count is known. It then calls refreshAiStatus so the
        // switch and summary reflect the new state.
        aiState = if (getViewModel().uiState.value.bandCount > 0) AiFrequencyState.AVAILABLE else AiFrequencyState.UNSUPPORTED
        refreshAiStatus()
    }

    /**
     * Both bass switches follow only the lock. Each strength slider also needs
     * aiFrequencyRestoreOn and its own effect on. For example, with restore on, no lock, clear
     * bass on and mid bass off, only the clear bass slider is enabled.
     */
    fun refreshEffectControls() {
        val binding = binding3 ?: return
        val locked = isEqualizerLocked()
        val enabled = !locked
        val lowLatencyActive = aiFrequencyRestoreOn && !locked
        binding.clearBass.setEnabled(enabled)
        binding.clearBass.setClickable(enabled)
        binding.clearBass.setFocusable(enabled)
        binding.clearBass.setAlpha(if (enabled) 1f else 0.5f)
        binding.midBass.setEnabled(enabled)
        binding.midBass.setClickable(enabled)
        binding.midBass.setFocusable(enabled)
        binding.midBass.setAlpha(if (enabled) 1f else 0.5f)

        setSliderEnabled(
            binding.clearBassSeek,
            lowLatencyActive && getViewModel().clearBassEnabled.value
        )
        setSliderEnabled(
            binding.midBassSeek,
            lowLatencyActive && getViewModel().midBassEnabled.value
        )
        updateFocusChain()
    }

    /**
     * A lock reason takes precedence over the equalizer-off message. With neither, the banner
     * hides and keeps its old text.
     */
    fun refreshStateBanner() {
        val binding = binding3 ?: return
        val resolved = getViewModel().lockReason.value
        val enabled = getViewModel().equalizerEnabled.value
        val message = if (resolved != null) {
            resolved.resolve(requireContext())
        } else if (!enabled) {
            getString(R.string.sw_state_equalizer_off)
        } else {
            null
        }
        message?.let { binding.stateBanner.setText(it) }
        binding.stateBanner.setVisibleOrGone(message != null)
        // Busy mirrors the lock, and the AI status and focus links are refreshed because both
        // depend on that lock.
        setBusy(isEqualizerLocked())
        refreshAiStatus()
        updateFocusChain()
    }

    /**
     * Wraps a collector task and launches it in the coroutine scope of the view's lifecycle,
     * rather than the fragment's.
     */
    fun launchTask(task: NewWindowCallback) {
        CoroutineLauncher.launch(
            LifecycleScope.getCoroutineScope(viewLifecycleOwner.lifecycle),
            null,
            null,
            EffectCollector(this, task, null, 24),
            3
        )
    }

    /**
     * Any exception, including a missing binding3, is caught and logged so one bad state update
     * does not crash the sheet.
     */
    fun applyUiState(ui: EqualizerUiState) {
        try {
            // Capped at the ten built rows. For example, a band count of 5 shows rows 0 to 4 and
            // hides rows 5 to 9.
            val bandCount = minOf(ui.bandCount.toInt(), bandViews.size)
            bandViews.forEachIndexed { index, rv ->
                if (index < bandCount) {
                    rv.slider.setVisibility(View.VISIBLE)
                    rv.label.setVisibility(View.VISIBLE)
                    rv.label.setText(formatBandLabel(index, ui.centerFrequencies, bandCount))
                    // Label opacity follows the slider's current enabled state, as set by
                    // setBandsEnabled.
                    rv.label.setAlpha(if (rv.slider.isEnabled) 1f else 0.5f)
                } else {
                    rv.slider.setVisibility(View.GONE)
                    rv.label.setVisibility(View.GONE)
                }
            }
            presetNames = ui.presetNames + getString(R.string.effect_eq_user_preset)
            val binding = binding3!!
            // The adapter is rebuilt on every state update, so the dropdown always lists the
            // current names.
            binding.spinner.setAdapter(ArrayAdapter(requireContext(), R.layout.v2_item_exposed_dropdown, presetNames))
            val currentPreset = getViewModel().currentPreset.value
            // An out-of-range current preset leaves the spinner text unchanged rather than
            // throwing.
            if (currentPreset < presetNames.size) {
                // The guard flag is raised around setText so onTextChanged ignores this
                // programmatic update.
                presetSyncing = true
                binding.spinner.setText(presetNames[currentPreset], false)
                presetSyncing = false
            }
            updateFocusChain()
        } catch (e: Exception) {
            Log.w("EqualizerSheet", "setupEqualizerUiFromProperties error", e)
        }
    }

    /**
     * Ignored while locked or for an index outside presetNames. The spinner text is updated only
     * when it differs, under the sync guard, before the view model is told.
     */
    fun selectPreset(index: Int) {
        if (isEqualizerLocked()) return
        val preset = presetNames.getOrNull(index) ?: return
        val binding = binding3!!
        if (binding.spinner.getText()?.toString() != preset) {
            presetSyncing = true
            binding.spinner.setText(preset, false)
            presetSyncing = false
        }
        if (binding.spinner.isPopupShowing()) binding.spinner.dismissDropDown()
        getViewModel().selectPreset(index, true, true)
    }

    fun showPresetDialog() {
        if (presetNames.isEmpty()) return
        // The current preset is preselected. The chosen row goes to an AcceptClickListener created
        // with this sheet as owner.
        AlertDialogBuilder(Objects.requireNonNull(requireContext()))
            .setTitle(R.string.effect_eq_preset_label)
            .setSingleChoiceItems(presetNames.toTypedArray(), getViewModel().currentPreset.value, AcceptClickListener(this, 15))
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * Sets D-pad focus order on TV only: spinner, then the visible enabled bands, then the
     * equalizer switch, clear bass, its slider, mid bass and its slider. Disabled targets are
     * skipped, and -1 leaves a link unset.
     */
    fun updateFocusChain() {
        val binding = binding3 ?: return
        if (!DeviceUtils.isTv(requireContext())) return
        val mid = binding.midBass
        val clear = binding.clearBass
        val equalizerSwitch = binding.equalizerSwitch
        // Hidden rows and disabled bands are left out, so the first and last bands are the ones
        // the user can actually reach.
        val bands = bandViews.map { it.slider }.filter { it.visibility == View.VISIBLE && it.isEnabled }
        val firstBand = bands.firstOrNull()
        val lastBand = bands.lastOrNull()
        // With no usable band, the spinner moves down to the first enabled switch. For example,
        // with the equalizer switch disabled it goes straight to clear bass.
        val listUp = firstBand ?: equalizerSwitch.takeIf { it.isEnabled } ?: clear.takeIf { it.isEnabled } ?: mid.takeIf { it.isEnabled }
        val spinner = binding.spinner
        val slider = binding.clearBassSeek
        spinner.setNextFocusDownId(listUp?.id ?: -1)
        firstBand?.setNextFocusUpId(spinner.id)
        lastBand?.setNextFocusDownId((equalizerSwitch.takeIf { it.isEnabled } ?: clear.takeIf { it.isEnabled } ?: mid.takeIf { it.isEnabled })?.id ?: -1)
        equalizerSwitch.setNextFocusUpId((lastBand ?: spinner).id)
        equalizerSwitch.setNextFocusDownId((clear.takeIf { it.isEnabled })?.id ?: -1)
        clear.setNextFocusUpId((equalizerSwitch.takeIf { it.isEnabled } ?: lastBand ?: spinner).id)
        slider.setNextFocusUpId(clear.id)
        slider.setNextFocusDownId((mid.takeIf { it.isEnabled })?.id ?: -1)
        mid.setNextFocusUpId((slider.takeIf { it.isEnabled } ?: clear).id)
        binding.midBassSeek.setNextFocusUpId(mid.id)
    }

    /**
     * Locked means a lock reason is present or the equalizer is switched off. Presets, bands and
     * the effect switches all depend on this.
     */
    fun isEqualizerLocked(): Boolean = getViewModel().lockReason.value != null || !getViewModel().equalizerEnabled.value

    /**
     * The switch shows checked only while the AI restore is AVAILABLE and enabled in the view
     * model. setEqualizerChecked guards the change so the listener can recognise it.
     */
    fun refreshAiStatus() {
        val binding = binding3 ?: return

        val aiAllowed = aiState == AiFrequencyState.AVAILABLE
        setEqualizerChecked(aiAllowed && getViewModel().aiFrequencyRestoreEnabled.value)

        val lowLatency = getViewModel().lowLatencyMode.value
        // Enabling needs all three conditions. The opacity below depends only on low latency and
        // availability, not on the lock.
        val enabled = !lowLatency && !isEqualizerLocked() && aiAllowed
        binding.equalizerSwitch.setEnabled(enabled)
        binding.equalizerSwitch.setClickable(enabled)
        binding.equalizerSwitch.setFocusable(enabled)
        binding.equalizerSwitch.setAlpha(if (lowLatency || aiState != AiFrequencyState.AVAILABLE) 0.5f else 1.0f)
        binding.aiLowLatencyHint.setVisibility(if (lowLatency) 0 else 8)
        binding.aiFrequencyRestoreSummary.setText(
            when (aiState) {
                // Every state except UNSUPPORTED shows the base summary. UNSUPPORTED adds two more
                // paragraphs after a blank line.
                AiFrequencyState.AVAILABLE, AiFrequencyState.CHECKING, AiFrequencyState.UNAVAILABLE -> getString(R.string.settings_ai_frequency_restore_sum)
                AiFrequencyState.UNSUPPORTED -> "${getString(R.string.settings_ai_frequency_restore_sum)}\n\n${getString(R.string.ai_hardware_unsupported_summary)}\n${getString(R.string.ai_software_fallback_summary)}"
            }
        )
    }

    /**
     * Resets both switch texts. When restore is off, both switches return to full opacity and both
     * strength sliders are disabled.
     */
    fun updateEffectLabels(restoreOn: Boolean) {
        val binding = binding3 ?: return
        binding.clearBass.setText(getString(R.string.effect_clear_bass_btn))
        binding.midBass.setText(getString(R.string.effect_mid_bass_btn))
        LoaderState.updateSwitch(binding.clearBass, !restoreOn, null, 12)
        LoaderState.updateSwitch(binding.midBass, !restoreOn, null, 12)
        if (!restoreOn) {
            binding.clearBass.setAlpha(1.0f)
            binding.midBass.setAlpha(1.0f)
            setSliderEnabled(binding.clearBassSeek, false)
            setSliderEnabled(binding.midBassSeek, false)
        }
    }

    /**
     * setChecked is called only when the state differs, with equalizerSwitchSyncing raised during
     * the call so code reading the flag can tell this write from a user toggle.
     */
    fun setEqualizerChecked(checked: Boolean) {
        val binding = binding3 ?: return
        if (binding.equalizerSwitch.isChecked() != checked) {
            equalizerSwitchSyncing = true
            binding.equalizerSwitch.setChecked(checked)
            equalizerSwitchSyncing = false
        }
    }

    /**
     * Same guarded pattern as setEqualizerChecked, using clearBassSyncing for the clear bass
     * switch.
     */
    fun setClearBassChecked(checked: Boolean) {
        val binding = binding3 ?: return
        if (binding.clearBass.isChecked() != checked) {
            clearBassSyncing = true
            binding.clearBass.setChecked(checked)
            clearBassSyncing = false
        }
    }

    /**
     * Same guarded pattern as setEqualizerChecked, using midBassSyncing for the mid bass switch.
     */
    fun setMidBassChecked(checked: Boolean) {
        val binding = binding3 ?: return
        if (binding.midBass.isChecked() != checked) {
            midBassSyncing = true
            binding.midBass.setChecked(checked)
            midBassSyncing = false
        }
    }

    /**
     * Applies to all ten rows, hidden ones included, so rows shown later already match the current
     * lock state.
     */
    fun setBandsEnabled(enabled: Boolean) {
        bandViews.forEach { rv ->
            rv.slider.setEnabled(enabled)
            rv.slider.setClickable(enabled)
            rv.slider.setFocusable(enabled)
            rv.slider.setAlpha(if (enabled) 1f else 0.5f)
            rv.label.setAlpha(if (enabled) 1f else 0.5f)
        }
    }
}
