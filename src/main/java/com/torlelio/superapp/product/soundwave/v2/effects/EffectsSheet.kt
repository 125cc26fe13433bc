/*
 * Builds the audio-effects panel of a sound sheet: it inflates the content, wires switches and
 * sliders to EqualizerViewModel setters, and mirrors the view model's state flows back into the
 * widgets. Data moves both ways: user input goes through listeners to the view model, and flow
 * collectors push values back, with suppress flags keeping programmatic switch changes from
 * echoing. Whether a control is enabled is derived from shared checks: a block reason or a
 * disabled effects group, low-latency mode, premium entitlements and, for remote or external
 * outputs, per-feature capability flags. The bindings field holds the views from addContent until
 * onDestroyView, and the update methods that return on null bindings do nothing outside that
 * window.
 */
package com.torlelio.superapp.product.soundwave.v2.effects

import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewbinding.ViewBindings
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.GlassCardLayout
import com.torlelio.nextui.component.Slider
import com.torlelio.nextui.component.Switch
import com.torlelio.nextui.component.TextView
import com.torlelio.nextui.scroll.LazyContentView
import com.torlelio.nextui.scroll.LazyGroupLayout
import com.torlelio.superapp.product.soundwave.v2.sheet.SoundWaveSheet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import unnamed.AppHolder
import unnamed.AudioOutputState
import unnamed.CustomizationSource
import unnamed.EffectControls
import unnamed.EffectsBinding
import unnamed.EqualizerViewModel
import unnamed.EventBusProvider
import unnamed.ExternalOutputState
import unnamed.FeatureFlags3
import unnamed.FeatureKey
import unnamed.LoaderState
import unnamed.RemoteOutputState
import unnamed.ScreenTracker
import unnamed.SessionRepository

class EffectsSheet : SoundWaveSheet() {

    /**
     * Scoped to the activity, so this sheet shares one EqualizerViewModel instance with other
     * fragments of the same activity.
     */
    private val viewModel: EqualizerViewModel by activityViewModels { EqualizerViewModel.Factory }
    private val prefs = SessionRepository.create()
    private val eventBus = EventBusProvider.create()

    /**
     * Initializers and init blocks run in declaration order, so prefs and eventBus are already
     * created when this check runs, and viewHelper and adController are created only after it
     * passes. A missing runtime throws IllegalStateException from the constructor.
     */
    init {
        if (AppHolder.instance == null) {
            error("Application runtime is not initialized yet.")
        }
    }

    private val viewHelper = LoaderState(27.toByte())
    private val adController = ScreenTracker(FeatureKey.SOUNDWAVE_EFFECTS, viewHelper, true)

    override val titleResId: Int = R.string.sw_sheet_effects_title

    /**
     * Non-null only between addContent and onDestroyView; collectors and update methods read it to
     * reach the views.
     */
    private var bindings: EffectsBinding? = null

    // Set while a switch is changed from code, so its listener does not write back.
    private var suppressTrebleCallback = false
    private var suppressBassCallback = false
    private var suppressVirtualizerCallback = false
    private var suppressReverbCallback = false

    /**
     * Despite its name, holds the latest plusTrebleMode value and decides whether the plus-treble
     * or the plain treble slider is shown.
     */
    private var agcEnabled = false
    /**
     * Entitlement flags, read in addContent after the collectors are launched; until then they are
     * false, so premium controls start locked.
     */
    private var advancedEffectsEnabled = false
    private var advancedBassEnabled = false
    /**
     * True only for remote or external outputs; only then do the reverbCapability,
     * balanceSupported and agcSupported flags restrict controls.
     */
    private var supportedProfile = false
    /**
     * Plays the role of a suppress flag for the effects group switch while the collector below
     * sets it from code.
     */
    private var pendingStateFlag = false

    /**
     * Pushes default values for every effect through the view model; the UI then follows through
     * the collectors. Reverb is left untouched while low-latency mode is on, matching the reverb
     * toggle being disabled in that mode.
     */
    override fun onResetConfirmed() {
        viewModel.resetEffects()
        viewModel.setBassEnabled(false)
        viewModel.setBassStrength(300)
        viewModel.setTrebleEnabled(false)
        viewModel.setTrebleLevel(700)
        viewModel.setPlusTrebleLevel(700)
        viewModel.setVirtualizerEnabled(false)
        viewModel.setVirtualizerStrength(400)
        if (!viewModel.lowLatencyMode.value) {
            viewModel.setReverbEnabled(false)
            viewModel.setReverbPreset(0)
        }
        viewModel.setAgcEnabled(false)
        viewModel.setAgcGain(0)
        viewModel.setBalance(0)
    }

    /**
     * Re-applies the derived enabled states once the busy state ends, and returns early if the
     * view was already destroyed.
     */
    override fun onBusyEnded() {
        if (bindings == null) return
        updateEffectSwitches(advancedEffectsEnabled)
        updateAgcControls(agcEnabled, viewModel.trebleEnabled.value)
        updateBassControls()
        updateTrebleControls()
    }

    /**
     * Inflates the effects layout into the sheet's scroll view, registers listeners and flow
     * collectors, configures slider ranges and labels, and finally applies entitlements and
     * attaches the tracker. bindings must be set before applyDeviceState runs, since
     * updateReverbControls dereferences it with !!.
     */
    override fun addContent() {
        val view = layoutInflater.inflate(
            R.layout.v2_sheet_soundwave_effects_content,
            null,
            false
        )

        val adviewLayout: FrameLayout = view.requireBoundView(R.id.adviewLayout)
        val agc: Switch = view.requireBoundView(R.id.agc)
        val agcSeek: Slider = view.requireBoundView(R.id.agc_seek)
        val agcValueTxt: TextView = view.requireBoundView(R.id.agc_value_txt)
        val balanceL: TextView = view.requireBoundView(R.id.balance_l)
        val balanceR: TextView = view.requireBoundView(R.id.balance_r)
        val balanceSeek: Slider = view.requireBoundView(R.id.balance_seek)
        val balanceTitle: TextView = view.requireBoundView(R.id.balance_title)
        val bass: Switch = view.requireBoundView(R.id.bass)
        val bassSeek: Slider = view.requireBoundView(R.id.bass_seek)
        val effectsGroupSwitch: Switch = view.requireBoundView(R.id.effects_group_switch)
        val gainCard: GlassCardLayout = view.requireBoundView(R.id.gain_card)
        val masterCard: GlassCardLayout = view.requireBoundView(R.id.master_card)
        val plusTrebleSeek: Slider = view.requireBoundView(R.id.plus_treble_seek)
        val reverb: Switch = view.requireBoundView(R.id.reverb)
        val reverbLowLatencyHint: TextView = view.requireBoundView(R.id.reverb_low_latency_hint)
        val reverbModeTxt: TextView = view.requireBoundView(R.id.reverb_mode_txt)
        val reverbSeek: Slider = view.requireBoundView(R.id.reverb_seek)
        val stateBanner: TextView = view.requireBoundView(R.id.state_banner)
        val treble: Switch = view.requireBoundView(R.id.treble)
        val trebleSeek: Slider = view.requireBoundView(R.id.treble_seek)
        val virtualizer: Switch = view.requireBoundView(R.id.virtualizer)
        val virtualizerSeek: Slider = view.requireBoundView(R.id.virtualizer_seek)

        val root = view as LazyGroupLayout
        val b = EffectsBinding(
            root, adviewLayout, agc, agcSeek, agcValueTxt, balanceL, balanceR,
            balanceSeek, balanceTitle, bass, bassSeek, effectsGroupSwitch,
            gainCard, masterCard, plusTrebleSeek, reverb, reverbLowLatencyHint,
            reverbModeTxt, reverbSeek, stateBanner, treble, trebleSeek, virtualizer,
            virtualizerSeek,
        )
        // Hands the content root to the base sheet before it is added to the scroll view.
        captureDimmableViews(root)
        (binding!!.scrollView as LazyContentView).addContentView(root)
        bindings = b

        // Each toggle listener skips the write while its suppress flag is set, so a state change
        // arriving from the view model is not sent back as a user action.
        b.effectsGroupSwitch.setOnCheckedChangeListener { _, checked ->
            if (!pendingStateFlag) viewModel.setEffectsGroupEnabled(checked)
        }
        b.bass.setOnCheckedChangeListener { _, checked ->
            if (!suppressBassCallback) viewModel.setBassEnabled(checked)
        }
        b.treble.setOnCheckedChangeListener { _, checked ->
            if (!suppressTrebleCallback) viewModel.setTrebleEnabled(checked)
        }
        b.virtualizer.setOnCheckedChangeListener { _, checked ->
            if (!suppressVirtualizerCallback) viewModel.setVirtualizerEnabled(checked)
        }
        b.reverb.setOnCheckedChangeListener { _, checked ->
            if (!suppressReverbCallback) viewModel.setReverbEnabled(checked)
        }

        // The view-model setters are passed positionally; each slider listener below forwards the
        // value and its fromUser flag to the matching handler on this object.
        val controls = EffectControls(
            { viewModel.setBassStrength(it) },
            { viewModel.setBalance(it) },
            { viewModel.setPlusTrebleLevel(it) },
            { viewModel.setTrebleLevel(it) },
            { viewModel.setVirtualizerStrength(it) },
            { viewModel.setReverbPreset(it) },
            { viewModel.setAgcEnabled(it) },
            { viewModel.setAgcGain(it) },
            viewModel::noteManualProfileEdit,
        )
        b.bassSeek.addOnChangeListener { _, value, fromUser -> controls.onBassChanged(value, fromUser) }
        b.balanceSeek.addOnChangeListener { _, value, fromUser -> controls.onBalanceChanged(value, fromUser) }
        b.plusTrebleSeek.addOnChangeListener { _, value, fromUser -> controls.onPlusTrebleChanged(value, fromUser) }
        b.trebleSeek.addOnChangeListener { _, value, fromUser -> controls.onTrebleChanged(value, fromUser) }
        b.virtualizerSeek.addOnChangeListener { _, value, fromUser -> controls.onVirtualizerChanged(value, fromUser) }
        b.reverbSeek.addOnChangeListener { _, value, fromUser -> controls.onReverbChanged(value, fromUser) }
        b.agc.setOnCheckedChangeListener { _, checked -> controls.onAgcToggled(checked) }
        b.agcSeek.addOnChangeListener { _, value, fromUser -> controls.onAgcGainChanged(value, fromUser) }

        // Applies the current device state at once instead of waiting for the first collection, so
        // the banner and controls are correct when the view is first shown.
        applyDeviceState(viewModel.deviceState.value)

        // Each collectFlow block runs only while the view lifecycle is at least STARTED and
        // restarts from the flow's current value when it comes back.
        collectFlow { viewModel.deviceState.collect { applyDeviceState(it) } }
        collectFlow { viewModel.blockReason.collect { updateStateBanner() } }
        collectFlow { viewModel.effectsGroupEnabled.collect { updateStateBanner() } }
        collectFlow { viewModel.powerOn.collect { updateStateBanner() } }
        // Syncs the group switch to the view model; pendingStateFlag is raised around the
        // assignment so the switch listener does not call setEffectsGroupEnabled again.
        collectFlow {
            viewModel.effectsGroupEnabled.collect { enabled ->
                val current = bindings ?: return@collect
                if (current.effectsGroupSwitch.isChecked != enabled) {
                    pendingStateFlag = true
                    current.effectsGroupSwitch.isChecked = enabled
                    pendingStateFlag = false
                }
            }
        }
        // A changed block reason re-evaluates the toggles and the balance/AGC card, since all of
        // them are gated by isEffectsBlocked.
        collectFlow {
            viewModel.blockReason.collect {
                updateEffectSwitches(advancedEffectsEnabled)
                updateBassControls()
            }
        }
        collectFlow { viewModel.lowLatencyMode.collect { updateReverbControls() } }
        collectFlow {
            viewModel.bassEnabled.collect {
                setBassChecked(it)
                updateEffectSwitches(advancedEffectsEnabled)
            }
        }
        collectFlow {
            viewModel.trebleEnabled.collect {
                setTrebleChecked(it)
                updateAgcControls(agcEnabled, it)
            }
        }
        collectFlow {
            viewModel.virtualizerEnabled.collect {
                setVirtualizerChecked(it)
                updateEffectSwitches(advancedEffectsEnabled)
            }
        }
        collectFlow {
            viewModel.reverbEnabled.collect {
                setReverbChecked(it)
                updateReverbControls()
            }
        }
        collectFlow { viewModel.reverbPreset.collect { updateReverbModeLabel(it) } }
        // A capability change can switch the mode label between the preset name and the
        // unsupported text, so both the controls and the label are refreshed.
        collectFlow {
            viewModel.reverbCapability.collect {
                updateReverbControls()
                updateReverbModeLabel(viewModel.reverbPreset.value)
            }
        }
        collectFlow { viewModel.balanceSupported.collect { updateBassControls() } }
        collectFlow { viewModel.agcSupported.collect { updateBassControls() } }
        // The field is updated before the sliders are refreshed so that later calls passing
        // agcEnabled, such as the one in onBusyEnded, see the same mode.
        collectFlow {
            viewModel.plusTrebleMode.collect {
                agcEnabled = it
                updateAgcControls(it, viewModel.trebleEnabled.value)
            }
        }
        // Value collectors only move the slider; the enabled state is handled separately by the
        // update methods.
        collectFlow { viewModel.bassStrength.collect { bindings?.bassSeek?.value = it.toFloat() } }
        collectFlow { viewModel.balance.collect { bindings?.balanceSeek?.value = it.toFloat() } }
        collectFlow { viewModel.trebleLevel.collect { bindings?.trebleSeek?.value = it.toFloat() } }
        collectFlow { viewModel.plusTrebleLevel.collect { bindings?.plusTrebleSeek?.value = it.toFloat() } }
        collectFlow { viewModel.virtualizerStrength.collect { bindings?.virtualizerSeek?.value = it.toFloat() } }
        collectFlow {
            // updateBassControls reads b.agc.isChecked, so the switch must be set before the gain
            // slider's enabled state is recomputed.
            viewModel.agcOn.collect {
                bindings?.agc?.isChecked = it
                updateBassControls()
            }
        }
        collectFlow { viewModel.agcGain.collect { bindings?.agcSeek?.value = it.toFloat() } }
        collectFlow {
            viewModel.effectsGroupEnabled.collect {
                updateAgcControls(agcEnabled, viewModel.trebleEnabled.value)
            }
        }

        // Ranges are set after the collectors are launched; as 0% to 100% in 1-step increments, a
        // value of 42 is labelled "42%".
        b.bassSeek.valueTo = 100f
        b.bassSeek.stepSize = 1f
        b.bassSeek.setLabelFormatter { value -> "${value.toInt()}%" }
        b.balanceSeek.valueFrom = -100f
        b.balanceSeek.valueTo = 100f
        b.balanceSeek.stepSize = 1f
        // Gain runs from -15 to +15 dB; positives get an explicit sign, e.g. 3 shows "+3 dB", -3
        // shows "-3 dB" and 0 shows "0 dB".
        b.agcSeek.valueFrom = -15f
        b.agcSeek.valueTo = 15f
        b.agcSeek.stepSize = 1f
        b.agcSeek.setLabelFormatter { value ->
            val gain = value.toInt()
            if (gain > 0) "+$gain dB" else "$gain dB"
        }
        // Fills the gain text once from the slider's current value before the agcGain collector
        // below takes over.
        val db = b.agcSeek.value.toInt()
        b.agcValueTxt.text = when {
            db > 0 -> "+${db} dB"
            db < 0 -> "${db} dB"
            else -> "0 dB"
        }
        b.virtualizerSeek.valueTo = 100f
        b.virtualizerSeek.stepSize = 1f
        b.virtualizerSeek.setLabelFormatter { value -> "${value.toInt()}%" }
        // Six reverb presets, 0 to 5, matching the labels in updateReverbModeLabel.
        b.reverbSeek.valueTo = 5f
        b.reverbSeek.stepSize = 1f

        // Unlike collectFlow, this launches without repeatOnLifecycle, so it keeps collecting
        // while the view is stopped until the view lifecycle scope ends.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.agcGain.collect { gain ->
                bindings?.agcValueTxt?.text = when {
                    gain > 0 -> "+$gain dB"
                    gain < 0 -> "$gain dB"
                    else -> "0 dB"
                }
            }
        }

        // Passes each slider's own current enabled state through setSliderEnabled, which
        // additionally disables it when effects are blocked and sets the dimmed alpha to match.
        setSliderEnabled(b.bassSeek, b.bassSeek.isEnabled)
        setSliderEnabled(b.balanceSeek, b.balanceSeek.isEnabled)
        setSliderEnabled(b.agcSeek, b.agcSeek.isEnabled)
        b.agcValueTxt.alpha = if (b.agcSeek.isEnabled) 1f else 0.5f
        setSliderEnabled(b.trebleSeek, b.trebleSeek.isEnabled)
        setSliderEnabled(b.plusTrebleSeek, b.plusTrebleSeek.isEnabled)
        setSliderEnabled(b.virtualizerSeek, b.virtualizerSeek.isEnabled)
        b.balanceTitle.alpha = if (!b.balanceSeek.isEnabled) 0.5f else 1f

        // Reads both entitlements once per view creation; a later unlock is not observed here.
        val shell = FeatureFlags3.instance.entitlements
        advancedEffectsEnabled = shell.isUnlocked(CustomizationSource.ADVANCED_AUDIO_EFFECTS)
        advancedBassEnabled = shell.isUnlocked(CustomizationSource.ADVANCED_BASS)

        // Runs again now that the entitlement flags hold real values, unlocking toggles and
        // sliders that the earlier calls left disabled.
        updateEffectSwitches(advancedEffectsEnabled)

        adController.attach(viewLifecycleOwner, requireActivity(), b.adviewLayout)
    }

    /**
     * Looks up a child view by id and throws NullPointerException naming the resource if the
     * layout lacks it.
     */
    private fun <T : View> View.requireBoundView(id: Int): T =
        ViewBindings.findChildViewById<T>(this, id)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

    /**
     * The parameter shadows the field of the same name and governs the virtualizer and reverb
     * locks; the bass lock and bass slider use the advancedBassEnabled field instead.
     */
    internal fun updateEffectSwitches(advancedEffectsEnabled: Boolean) {
        val b = bindings ?: return
        val master = isEffectsBlocked()

        // Toggles stay usable only when effects are not blocked, while the premium lock is applied
        // independently of that.
        b.bass.isEnabled = !master
        b.bass.text = getString(R.string.effect_bass_btn)
        b.bass.alpha = 1f
        LoaderState.setPremiumLocked(b.bass, !advancedBassEnabled)

        b.virtualizer.isEnabled = !isEffectsBlocked()
        b.virtualizer.text = getString(R.string.effect_virtualizer_btn)
        b.virtualizer.alpha = 1f
        val locked = !advancedEffectsEnabled
        LoaderState.setPremiumLocked(b.virtualizer, locked)

        b.reverb.text = getString(R.string.effect_reverb_btn)
        LoaderState.setPremiumLocked(b.reverb, locked)

        // A slider is enabled only when its feature is unlocked and switched on, and
        // setSliderEnabled also requires effects not to be blocked.
        setSliderEnabled(b.bassSeek, advancedBassEnabled && viewModel.bassEnabled.value)
        setSliderEnabled(b.virtualizerSeek, advancedEffectsEnabled && viewModel.virtualizerEnabled.value)
        updateReverbControls()
    }

    /**
     * Picks one banner message by priority: a block reason wins over power off, which wins over
     * the group being off; e.g. power off with the group off shows the power-off text. With none
     * of them the banner is hidden.
     */
    internal fun updateStateBanner() {
        val holder = bindings ?: return
        val reason = viewModel.blockReason.value
        val groupEnabled = viewModel.effectsGroupEnabled.value

        val label: String? = when {
            reason != null -> reason.resolve(requireContext())
            !viewModel.powerOn.value -> getString(R.string.sw_state_power_off)
            !groupEnabled -> getString(R.string.sw_group_off_banner)
            else -> null
        }
        holder.stateBanner.visibility = if (label != null) View.VISIBLE else View.GONE
        holder.stateBanner.text = label

        // Marks the sheet busy whenever effects are blocked, then refreshes the controls whose
        // enabled state depends on that check.
        setBusy(isEffectsBlocked())
        updateTrebleControls(); updateReverbControls()
    }

    /**
     * The toggle is tappable only when effects are not blocked, low-latency mode is off and, on a
     * remote or external output, reverb is supported. Dimming and the hint depend on low-latency
     * mode alone.
     */
    internal fun updateReverbControls() {
        val b = bindings!!
        val blocked = viewModel.lowLatencyMode.value
        val locked = effectsBlocked()
        val canTap = !locked &&
            (!supportedProfile || viewModel.reverbCapability.value.supported)

        b.reverb.isEnabled = canTap
        b.reverb.isClickable = canTap
        b.reverb.isFocusable = canTap
        b.reverb.alpha = if (blocked) 0.5f else 1f

        b.reverbLowLatencyHint.visibility = if (blocked) View.VISIBLE else View.GONE

        b.reverbModeTxt.alpha = if (blocked) 0.5f else 1f
        // The preset slider also needs the effects entitlement and reverb switched on.
        setSliderEnabled(b.reverbSeek, canTap && advancedEffectsEnabled && viewModel.reverbEnabled.value)
    }

    /**
     * On a remote or external output without reverb support, shows the unsupported text and
     * returns before the slider is synced.
     */
    internal fun updateReverbModeLabel(preset: Int) {
        if (!viewModel.reverbCapability.value.supported && supportedProfile) {
            bindings!!.reverbModeTxt.setText(R.string.effect_reverb_mode_unsupported)
            return
        }
        val b = bindings!!
        // Writes the slider only when it differs, avoiding a redundant change callback when the
        // value already matches.
        if (b.reverbSeek.value.toInt() != preset) b.reverbSeek.value = preset.toFloat()
        val label = when (preset) {
            0 -> getString(R.string.effect_reverb_smallroom)
            1 -> getString(R.string.effect_reverb_mediumroom)
            2 -> getString(R.string.effect_reverb_mediumhall)
            3 -> getString(R.string.effect_reverb_largeroom)
            4 -> getString(R.string.effect_reverb_largehall)
            5 -> getString(R.string.effect_reverb_plate)
            else -> return
        }
        b.reverbModeTxt.text = label
    }

    // Shows either the plus-treble or the treble slider and enables the visible one.
    private fun updateAgcControls(agcEnabled: Boolean, on: Boolean) {
        val b = bindings ?: return
        b.plusTrebleSeek.visibility = if (agcEnabled) View.VISIBLE else View.GONE
        b.trebleSeek.visibility = if (!agcEnabled) View.VISIBLE else View.GONE
        setSliderEnabled(b.plusTrebleSeek, agcEnabled && on)
        setSliderEnabled(b.trebleSeek, !agcEnabled && on)
    }

    /**
     * Launches in the view lifecycle scope, so collection ends when the view is destroyed, and is
     * paused whenever the view drops below STARTED.
     */
    private fun collectFlow(block: suspend CoroutineScope.() -> Unit) {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED, block)
        }
    }

    /**
     * True when the view model reports a block reason or the effects group is off.
     */
    internal fun isEffectsBlocked(): Boolean =
        viewModel.blockReason.value != null || !viewModel.effectsGroupEnabled.value

    /**
     * The stricter check used for reverb, which is additionally blocked in low-latency mode.
     */
    internal fun effectsBlocked(): Boolean =
        isEffectsBlocked() || viewModel.lowLatencyMode.value

    /**
     * Updates the balance and AGC controls rather than bass: each is usable when effects are not
     * blocked and, on a remote or external output, the matching support flag is set. Example: a
     * remote output with balanceSupported false disables the balance slider and dims its title and
     * labels.
     */
    private fun updateBassControls() {
        if (bindings == null) return
        val b = bindings!!
        val blocked = isEffectsBlocked()
        val canUse = !blocked &&
            (!supportedProfile || viewModel.balanceSupported.value)
        setSliderEnabled(b.balanceSeek, canUse)
        listOf(b.balanceTitle, b.balanceL, b.balanceR).forEach { it.alpha = if (canUse) 1f else 0.5f }

        val enableTap = !isEffectsBlocked() &&
            (!supportedProfile || viewModel.agcSupported.value)
        b.gainCard.alpha = if (enableTap) 1f else 0.5f
        b.agc.isEnabled = enableTap
        b.agc.isClickable = enableTap
        b.agc.isFocusable = enableTap
        // The gain slider needs the AGC switch on as well, and its value text follows the slider's
        // resulting enabled state.
        setSliderEnabled(b.agcSeek, enableTap && b.agc.isChecked)
        b.agcValueTxt.alpha = if (b.agcSeek.isEnabled) 1f else 0.5f
    }

    /**
     * Records whether the output is remote or external before refreshing, since every refresh
     * below reads supportedProfile.
     */
    internal fun applyDeviceState(state: AudioOutputState) {
        supportedProfile = state is RemoteOutputState || state is ExternalOutputState
        updateStateBanner()
        updateBassControls()
        updateReverbModeLabel(viewModel.reverbPreset.value)
    }

    /**
     * The treble toggle is gated only by the blocked check; its slider is handled in
     * updateAgcControls.
     */
    private fun updateTrebleControls() {
        val b = bindings ?: return
        val blocked = isEffectsBlocked()
        b.treble.isEnabled = !blocked
        b.treble.isClickable = !blocked
        b.treble.isFocusable = !blocked
        b.treble.alpha = if (!blocked) 1f else 0.5f
    }

    /**
     * Each setXChecked writes only on a real change and raises its suppress flag around the write
     * so the listener does not echo it to the view model.
     */
    private fun setBassChecked(checked: Boolean) {
        val b = bindings ?: return
        if (b.bass.isChecked != checked) {
            suppressBassCallback = true
            b.bass.isChecked = checked
            suppressBassCallback = false
        }
    }

    private fun setReverbChecked(checked: Boolean) {
        val b = bindings ?: return
        if (b.reverb.isChecked != checked) {
            suppressReverbCallback = true
            b.reverb.isChecked = checked
            suppressReverbCallback = false
        }
    }

    private fun setTrebleChecked(checked: Boolean) {
        val b = bindings ?: return
        if (b.treble.isChecked != checked) {
            suppressTrebleCallback = true
            b.treble.isChecked = checked
            suppressTrebleCallback = false
        }
    }

    private fun setVirtualizerChecked(checked: Boolean) {
        val b = bindings ?: return
        if (b.virtualizer.isChecked != checked) {
            suppressVirtualizerCallback = true
            b.virtualizer.isChecked = checked
            suppressVirtualizerCallback = false
        }
    }

    /**
     * The shadowing local ANDs the request with the blocked check, so no caller can enable a
     * slider while effects are blocked; disabled sliders are drawn at half alpha.
     */
    private fun setSliderEnabled(slider: Slider, enabled: Boolean) {
        val enabled = enabled && !isEffectsBlocked()
        slider.isEnabled = enabled
        slider.alpha = if (enabled) 1f else 0.5f
    }

    /**
     * Detaches the tracker before the base view teardown and clears bindings afterwards, so update
     * methods that check bindings for null skip work once the view is gone.
     */
    override fun onDestroyView() {
        adController.detach()
        super.onDestroyView()
        bindings = null
    }
}
