package unnamed

import kotlinx.coroutines.CoroutineScope
import com.torlelio.superapp.product.soundwave.v2.equalizer.EqualizerSheet

/**
 * Follows one part of the sound state on the equalizer sheet, by [kind]: 0 the premium bass entitlement,
 * 2 low latency, 3 AI frequency restore, 4 power, 5 the equalizer's bands and presets, 6 the lock,
 * 7 the equalizer switch, 8 the current preset, 9/10 clear and mid bass on, 11/12 their strengths.
 */
class StateCollector(private val sheet: EqualizerSheet, @Suppress("UNUSED_PARAMETER") continuation: Any?, private val kind: Int) :
    suspend (CoroutineScope) -> Unit, EffectCollector.Owner {
    override suspend fun invoke(scope: CoroutineScope) = onCollect(kind, null)

    override suspend fun onCollect(kind: Int, argument: Any?) {
        val viewModel = sheet.getViewModel()
        when (this.kind) {
            0 -> FeatureFlags3.instance.observe(CustomizationSource.ADVANCED_BASS).collect {
                sheet.aiFrequencyRestoreOn = it
                sheet.updateEffectLabels(it)
                sheet.refreshEffectControls()
            }
            2 -> viewModel.lowLatencyMode.collect { sheet.refreshAiStatus() }
            3 -> viewModel.aiFrequencyRestoreEnabled.collect { sheet.refreshAiStatus() }
            4 -> viewModel.powerOn.collect { sheet.refreshStateBanner() }
            5 -> viewModel.uiState.collect { sheet.applyUiState(it) }
            6 -> viewModel.lockReason.collect { sheet.refreshStateBanner() }
            7 -> viewModel.equalizerEnabled.collect { sheet.refreshStateBanner() }
            8 -> viewModel.currentPreset.collect { sheet.applyUiState(viewModel.uiState.value) }
            9 -> viewModel.clearBassEnabled.collect {
                sheet.setClearBassChecked(it)
                sheet.refreshEffectControls()
            }
            10 -> viewModel.midBassEnabled.collect {
                sheet.setMidBassChecked(it)
                sheet.refreshEffectControls()
            }
            11 -> viewModel.clearBassStrength.collect { sheet.binding3?.clearBassSeek?.value = it.toFloat().coerceIn(0f, 100f) }
            12 -> viewModel.midBassStrength.collect { sheet.binding3?.midBassSeek?.value = it.toFloat().coerceIn(0f, 100f) }
        }
    }
}
