package unnamed

import android.widget.CompoundButton
import androidx.lifecycle.lifecycleScope
import com.torlelio.superapp.product.gamebooster.v2.plugins.GameBoosterPluginSheet
import kotlinx.coroutines.launch

/** A metric switch of the metrics sheet: its row saves the toggle (not while the sheet shows saved state). */
class RowSwitchListener(
    private val sheet: GameBoosterPluginSheet,
    private val row: MetricRow,
    @Suppress("UNUSED_PARAMETER") kind: Byte,
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
        if (sheet.updatingFromState) return
        sheet.lifecycleScope.launch { row.onToggle(checked) }
    }
}
