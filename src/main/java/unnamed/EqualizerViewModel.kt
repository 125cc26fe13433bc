/*
 * Construction loads every saved value into its flow, then refresh picks the audio session, opens
 * the effects on it and applies all settings. Each setter stores its value under the key its flow
 * is mapped to and reapplies everything, so the effects always follow the flows. Effect objects
 * live only between open and release; a change of global mode or session reopens them.
 */
package unnamed

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioManager
import android.media.audiofx.BassBoost
import android.media.audiofx.DynamicsProcessing
import android.media.audiofx.Equalizer
import android.media.audiofx.PresetReverb
import android.media.audiofx.Virtualizer
import android.os.Build
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.quanoro.tvsearch.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The sound wave state: power, modes, effects and equalizer, each saved in [SoundWaveSharedPreferences]
 * and applied to the audio session (the output mix in global mode, else the player's) through
 * android.media.audiofx. Strengths are set in effect units (0-1000) and shown in percent.
 */
class EqualizerViewModel(application: Application) : AndroidViewModel(application), SwitchBinder.Owner {

    /** Why effects can't run, as the text a banner shows. */
    class Reason(private val textRes: Int) {
        /**
         * The text is looked up only when shown, so it follows the current language.
         */
        fun resolve(context: Context): String = context.getString(textRes)
    }

    class Capability(val supported: Boolean)

    /**
     * Exposes the profile read-only; only this view model changes it.
     */
    inner class State {
        val profile: StateFlow<SoundWaveProfile> = profileFlow
    }

    private val prefs = SoundWaveSharedPreferences
    /**
     * Starts as USER until load reads the saved profile.
     */
    private val profileFlow = MutableStateFlow(SoundWaveProfile.USER)
    val state = State()

    val powerOn = MutableStateFlow(true)
    val globalMode = MutableStateFlow(true)
    val lowLatencyMode = MutableStateFlow(false)
    val lowLatencyAvailable = MutableStateFlow(false)
    val equalizerEnabled = MutableStateFlow(true)
    val effectsGroupEnabled = MutableStateFlow(true)
    val bassEnabled = MutableStateFlow(false)
    val bassStrength = MutableStateFlow(30)
    val trebleEnabled = MutableStateFlow(false)
    val trebleLevel = MutableStateFlow(70)
    val plusTrebleLevel = MutableStateFlow(70)
    val plusTrebleMode = MutableStateFlow(false)
    val virtualizerEnabled = MutableStateFlow(false)
    val virtualizerStrength = MutableStateFlow(40)
    val reverbEnabled = MutableStateFlow(false)
    val reverbPreset = MutableStateFlow(0)
    val reverbCapability = MutableStateFlow(Capability(false))
    val agcOn = MutableStateFlow(false)
    val agcGain = MutableStateFlow(0)
    val agcSupported = MutableStateFlow(false)
    val balance = MutableStateFlow(0)
    val balanceSupported = MutableStateFlow(false)
    val clearBassEnabled = MutableStateFlow(false)
    val clearBassStrength = MutableStateFlow(20)
    val midBassEnabled = MutableStateFlow(false)
    val midBassStrength = MutableStateFlow(35)
    val aiFrequencyRestoreEnabled = MutableStateFlow(false)
    /**
     * Ten slots; bands the device lacks stay unused, and bands past ten are set to 0 dB in apply.
     */
    val bandLevels: List<MutableStateFlow<Int>> = List(10) { MutableStateFlow(0) }
    val currentPreset = MutableStateFlow(0)
    val uiState = MutableStateFlow(EqualizerUiState())
    val deviceState = MutableStateFlow<AudioOutputState>(AudioOutputState.Local)
    val blockReason = MutableStateFlow<Reason?>(null)
    val lockReason = MutableStateFlow<Reason?>(null)

    private val booleans = mapOf(
        "sw_power" to powerOn, SoundWaveSharedPreferences.GLOBAL_MODE to globalMode,
        SoundWaveSharedPreferences.LOW_LATENCY to lowLatencyMode, "sw_equalizer" to equalizerEnabled,
        "sw_effects_group" to effectsGroupEnabled, "sw_bass" to bassEnabled, "sw_treble" to trebleEnabled,
        "sw_virtualizer" to virtualizerEnabled, "sw_reverb" to reverbEnabled, "sw_agc" to agcOn,
        "sw_clear_bass" to clearBassEnabled, "sw_mid_bass" to midBassEnabled, "sw_ai_restore" to aiFrequencyRestoreEnabled,
    )
    private val ints = mapOf(
        "sw_bass_strength" to bassStrength, "sw_treble_level" to trebleLevel, "sw_plus_treble_level" to plusTrebleLevel,
        "sw_virtualizer_strength" to virtualizerStrength, "sw_reverb_preset" to reverbPreset, "sw_agc_gain" to agcGain,
        "sw_balance" to balance, "sw_clear_bass_strength" to clearBassStrength, "sw_mid_bass_strength" to midBassStrength,
        "sw_preset" to currentPreset,
    )
    /**
     * Each flow's starting value, taken before load, is the fallback for a key with nothing saved.
     */
    private val defaults: Map<Any, Any> = (booleans.values + ints.values).associate { it to it.value }

    /**
     * -1 is no session, so the first refresh opens effects for session 0 or any real session id.
     */
    private var session = -1
    private var equalizer: Equalizer? = null
    private var bassBoost: BassBoost? = null
    private var virtualizer: Virtualizer? = null
    private var reverb: PresetReverb? = null
    private var dynamics: DynamicsProcessing? = null

    init {
        load()
    }

    /** Reads the saved settings and the device again, and applies them. */
    fun load() {
        booleans.forEach { (key, flow) -> flow.value = prefs.getBoolean(key, defaults.getValue(flow) as Boolean) }
        ints.forEach { (key, flow) -> flow.value = prefs.getInt(key, defaults.getValue(flow) as Int) }
        bandLevels.forEachIndexed { i, flow -> flow.value = prefs.getInt("sw_band_$i", 0) }
        // A missing or unknown name makes valueOf throw, and the profile falls back to USER.
        profileFlow.value = runCatching { SoundWaveProfile.valueOf(prefs.getString("sw_profile", null) ?: "USER") }.getOrDefault(SoundWaveProfile.USER)
        // Plus-treble mode always follows the AI restore setting.
        plusTrebleMode.value = aiFrequencyRestoreEnabled.value
        refresh()
    }

    /** Follows the current output and session, then applies every setting. */
    fun refresh() {
        val app = getApplication<Application>()
        lowLatencyAvailable.value = app.packageManager.hasSystemFeature(PackageManager.FEATURE_AUDIO_LOW_LATENCY)
        app.getSystemService(AudioManager::class.java)?.let {
            // Bluetooth counts as remote, USB and HDMI as external, anything else as local.
            deviceState.value = when (OutputResolver.resolve(it).type) {
                OutputType.BLUETOOTH -> RemoteOutputState
                OutputType.USB, OutputType.HDMI -> ExternalOutputState
                else -> AudioOutputState.Local
            }
        }
        // 0 is the output mix; otherwise the session the player reported is used.
        val target = if (globalMode.value) 0 else AudioSessionMonitor.session.value
        // Effects are reopened only when the session changes; apply runs every time.
        if (target != session) open(target)
        apply()
    }

    private fun open(id: Int) {
        // The old effects are released first so a session never holds two sets.
        release()
        session = id
        // Each effect is made on its own: a device that refuses one leaves it null while the rest
        // still work.
        equalizer = runCatching { Equalizer(0, id) }.getOrNull()
        bassBoost = runCatching { BassBoost(0, id) }.getOrNull()
        virtualizer = runCatching { Virtualizer(0, id) }.getOrNull()
        reverb = runCatching { PresetReverb(0, id) }.getOrNull()
        // DynamicsProcessing exists from API 28; below it AGC and balance are reported
        // unsupported.
        dynamics = if (Build.VERSION.SDK_INT >= 28) runCatching { DynamicsProcessing(0, id, null) }.getOrNull() else null
        reverbCapability.value = Capability(reverb != null)
        agcSupported.value = dynamics != null
        balanceSupported.value = dynamics != null
        val eq = equalizer
        // Effects are blocked only when equalizer, bass boost and virtualizer are all missing;
        // reverb or dynamics alone do not lift it.
        blockReason.value = if (eq == null && bassBoost == null && virtualizer == null) Reason(R.string.sw_block_unsupported) else null
        // getCenterFreq gives milliHertz, so /1000 gives Hz; e.g. 60000 becomes 60.
        uiState.value = if (eq == null) EqualizerUiState() else runCatching {
            EqualizerUiState(
                eq.numberOfBands,
                (0 until eq.numberOfBands).map { eq.getCenterFreq(it.toShort()) / 1000 },
                (0 until eq.numberOfPresets).map { eq.getPresetName(it.toShort()) },
            )
        }.getOrDefault(EqualizerUiState())
    }

    private fun release() {
        // Each release is guarded so one failing effect does not stop the others.
        listOf(equalizer, bassBoost, virtualizer, reverb, dynamics).forEach { runCatching { it?.release() } }
        equalizer = null; bassBoost = null; virtualizer = null; reverb = null; dynamics = null
    }

    /** Puts the settings on the effects; an effect the device refuses is left as it is. */
    private fun apply() {
        // Power on and nothing blocking; the group switch then gates bass, treble, virtualizer,
        // reverb and dynamics.
        val on = powerOn.value && blockReason.value == null
        // A block reason wins over power off in the banner.
        lockReason.value = blockReason.value ?: if (!powerOn.value) Reason(R.string.sw_state_power_off) else null
        val group = on && effectsGroupEnabled.value
        equalizer?.let { eq ->
            runCatching {
                val range = eq.bandLevelRange
                for (band in 0 until eq.numberOfBands) {
                    val hz = eq.getCenterFreq(band.toShort()) / 1000
                    var db = bandLevels.getOrNull(band)?.value?.toFloat() ?: 0f
                    // Clear bass adds 0.12 dB per percent below 150 Hz; strength 20 adds 2.4 dB.
                    // Mid bass covers 150 to 500 Hz inclusive, so the two never overlap.
                    if (clearBassEnabled.value && hz < 150) db += clearBassStrength.value * 0.12f
                    if (midBassEnabled.value && hz in 150..500) db += midBassStrength.value * 0.12f
                    // Treble needs the group switch; clear and mid bass do not.
                    if (group && trebleEnabled.value) {
                        // Plus-treble starts at 2 kHz with its own level, plain treble at 4 kHz;
                        // e.g. level 70 adds 8.4 dB.
                        if (plusTrebleMode.value && hz >= 2000) db += plusTrebleLevel.value * 0.12f
                        else if (!plusTrebleMode.value && hz >= 4000) db += trebleLevel.value * 0.12f
                    }
                    // dB to millibels, clamped to the device range; 8.4 dB becomes 840, cut to
                    // 1500 at most if that is the upper bound.
                    eq.setBandLevel(band.toShort(), (db * 100).toInt().coerceIn(range[0].toInt(), range[1].toInt()).toShort())
                }
                eq.setEnabled(on && equalizerEnabled.value)
            }
        }
        // Stored percent times 10 gives effect units; 30 becomes 300 of 1000.
        bassBoost?.let { runCatching { it.setStrength((bassStrength.value * 10).toShort()); it.setEnabled(group && bassEnabled.value) } }
        virtualizer?.let { runCatching { it.setStrength((virtualizerStrength.value * 10).toShort()); it.setEnabled(group && virtualizerEnabled.value) } }
        // Stored index 0 maps to preset 1, since PresetReverb's 0 means no reverb. Low latency
        // mode keeps reverb off.
        reverb?.let { runCatching { it.preset = (reverbPreset.value + 1).toShort(); it.setEnabled(group && reverbEnabled.value && !lowLatencyMode.value) } }
        if (Build.VERSION.SDK_INT >= 28) dynamics?.let {
            runCatching {
                val gain = if (agcOn.value) agcGain.value.toFloat() else 0f
                // Balance is 0.6 dB per step; balance 10 cuts the left channel by 6 dB, -10 cuts
                // the right, and gain is added to both.
                val b = balance.value * 0.6f
                it.setInputGainbyChannel(0, gain - maxOf(b, 0f))
                it.setInputGainbyChannel(1, gain + minOf(b, 0f))
                // Left on only while AGC or balance has something to do.
                it.setEnabled(group && (agcOn.value || balance.value != 0))
            }
        }
    }

    private fun set(flow: MutableStateFlow<Boolean>, value: Boolean) {
        flow.value = value
        // The flow must be one of the booleans map's values, or first throws.
        prefs.putBoolean(booleans.entries.first { it.value === flow }.key, value)
        apply()
    }

    private fun set(flow: MutableStateFlow<Int>, value: Int) {
        flow.value = value
        // The flow must be one of the ints map's values, or first throws.
        prefs.putInt(ints.entries.first { it.value === flow }.key, value)
        apply()
    }

    fun setPowerEnabled(enabled: Boolean) = set(powerOn, enabled)

    fun setGlobalMode(enabled: Boolean) {
        set(globalMode, enabled)
        // The first set applies to the old session; refresh then moves the effects to the new one.
        refresh()
    }

    fun setLowLatencyMode(enabled: Boolean) = set(lowLatencyMode, enabled)

    fun setEqualizerEnabled(enabled: Boolean) = set(equalizerEnabled, enabled)

    fun setEffectsGroupEnabled(enabled: Boolean) = set(effectsGroupEnabled, enabled)

    /** Bass boost is premium (advanced bass); it turns on only with that unlocked. */
    fun setBassEnabled(enabled: Boolean) {
        // Turning off is always allowed; turning on without the unlock leaves the setting
        // unchanged.
        if (enabled && !FeatureFlags3.instance.entitlements.isUnlocked(CustomizationSource.ADVANCED_BASS)) return
        set(bassEnabled, enabled)
    }

    /**
     * Strengths arrive in effect units and are stored in percent; 300 becomes 30.
     */
    fun setBassStrength(strength: Int) = set(bassStrength, strength / 10)

    fun setTrebleEnabled(enabled: Boolean) = set(trebleEnabled, enabled)

    fun setTrebleLevel(level: Int) = set(trebleLevel, level / 10)

    fun setPlusTrebleLevel(level: Int) = set(plusTrebleLevel, level / 10)

    /** Surround and reverb are premium (advanced effects). */
    fun setVirtualizerEnabled(enabled: Boolean) {
        // Turning on needs the advanced effects unlock; turning off does not.
        if (enabled && !advancedEffects()) return
        set(virtualizerEnabled, enabled)
    }

    private fun advancedEffects() = FeatureFlags3.instance.entitlements.isUnlocked(CustomizationSource.ADVANCED_AUDIO_EFFECTS)

    fun setVirtualizerStrength(strength: Int) = set(virtualizerStrength, strength / 10)

    fun setReverbEnabled(enabled: Boolean) {
        if (enabled && !advancedEffects()) return
        set(reverbEnabled, enabled)
    }

    fun setReverbPreset(preset: Int) = set(reverbPreset, preset)

    fun setAgcEnabled(enabled: Boolean) = set(agcOn, enabled)

    fun setAgcGain(gain: Int) = set(agcGain, gain)

    fun setBalance(value: Int) = set(balance, value)

    fun setClearBassEnabled(enabled: Boolean) = set(clearBassEnabled, enabled)

    fun setClearBassStrength(strength: Int) = set(clearBassStrength, strength / 10)

    fun setMidBassEnabled(enabled: Boolean) = set(midBassEnabled, enabled)

    fun setMidBassStrength(strength: Int) = set(midBassStrength, strength / 10)

    fun setAiFrequencyRestoreEnabled(enabled: Boolean) {
        // Set before saving so the apply inside set already uses the new treble mode.
        plusTrebleMode.value = enabled
        set(aiFrequencyRestoreEnabled, enabled)
    }

    /** Sets band [index] to [db]; the equalizer then holds the user's own preset. */
    fun setBandLevel(index: Int, db: Int) {
        bandLevels.getOrNull(index)?.value = db
        prefs.putInt("sw_band_$index", db)
        // The index just past the device presets marks the user's own bands; with 5 presets it is
        // 5.
        currentPreset.value = uiState.value.presetNames.size
        prefs.putInt("sw_preset", currentPreset.value)
        apply()
    }

    /**
     * Picks preset [index] of the device's equalizer, or past them the user's own bands. With [apply]
     * the preset's band levels are taken over, with [save] the choice is kept.
     */
    fun selectPreset(index: Int, apply: Boolean, save: Boolean) {
        currentPreset.value = index
        if (save) prefs.putInt("sw_preset", index)
        val eq = equalizer
        // An index past the device presets, or no equalizer, keeps the stored bands and only
        // records the choice.
        if (apply && eq != null && index < uiState.value.presetNames.size) runCatching {
            eq.usePreset(index.toShort())
            for (band in 0 until minOf(eq.numberOfBands.toInt(), bandLevels.size)) {
                // Millibels to whole dB, truncated toward zero; -350 becomes -3.
                val db = eq.getBandLevel(band.toShort()) / 100
                bandLevels[band].value = db
                if (save) prefs.putInt("sw_band_$band", db)
            }
        }
        apply()
    }

    /** Switches to [profile]: its effect values are set, USER keeps the current ones. */
    fun setProfile(profile: SoundWaveProfile) {
        profileFlow.value = profile
        prefs.putString("sw_profile", profile.name)
        // USER changes nothing beyond the saved name.
        if (profile == SoundWaveProfile.USER) return
        // Each setter saves and applies on its own; without the unlocks the enables return early
        // while the strengths are still set.
        setBassEnabled(true); setBassStrength(profile.bass)
        setTrebleEnabled(true); setTrebleLevel(profile.treble)
        setVirtualizerEnabled(true); setVirtualizerStrength(profile.virtualizer)
        // A negative reverb value in the profile turns reverb off.
        setReverbEnabled(profile.reverb >= 0)
        if (profile.reverb >= 0) setReverbPreset(profile.reverb)
    }

    /** A user change to an effect makes the profile the user's own. */
    fun noteManualProfileEdit() {
        // Already USER: nothing is written.
        if (profileFlow.value == SoundWaveProfile.USER) return
        profileFlow.value = SoundWaveProfile.USER
        prefs.putString("sw_profile", SoundWaveProfile.USER.name)
    }

    /** Effects page reset: the effects group back on and the profile the user's. */
    fun resetEffects() {
        set(effectsGroupEnabled, true)
        // Leaves bands, strengths and switches of single effects as they are.
        noteManualProfileEdit()
    }

    /** Equalizer reset: on, with the user's preset. */
    fun resetState() = set(equalizerEnabled, true)

    /** The equalizer's on/off switch: shows the saved setting and changes it. */
    override fun onBindSwitch(switch: android.widget.CompoundButton, viewModel: Any?, helper: Any?) {
        // Set before the listener is attached, so showing the saved value writes nothing.
        switch.isChecked = equalizerEnabled.value
        // The check skips writing a value that is already stored.
        switch.setOnCheckedChangeListener { _, checked -> if (checked != equalizerEnabled.value) setEqualizerEnabled(checked) }
    }

    /**
     * The audio effects are released with the view model.
     */
    override fun onCleared() = release()

    companion object {
        @JvmField
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            // Fails with this message if the application is not yet held by AppHolder.
            initializer { EqualizerViewModel(checkNotNull(AppHolder.application) { "Application runtime is not initialized yet." }) }
        }
    }
}
