package unnamed

import android.widget.CompoundButton
import com.torlelio.superapp.product.soundwave.v2.equalizer.EqualizerSheet

/** Equalizer sheet switches: 0 AI frequency restore, 1 clear bass, 2 mid bass; changes made in code are skipped. */
class SwitchCheckListener(private val sheet: EqualizerSheet, private val kind: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
        val viewModel = sheet.getViewModel()
        when (kind) {
            0 -> if (!sheet.equalizerSwitchSyncing) viewModel.setAiFrequencyRestoreEnabled(checked)
            1 -> if (!sheet.clearBassSyncing) viewModel.setClearBassEnabled(checked)
            else -> if (!sheet.midBassSyncing) viewModel.setMidBassEnabled(checked)
        }
    }
}
