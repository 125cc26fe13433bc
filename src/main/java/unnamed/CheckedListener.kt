package unnamed

import android.widget.CompoundButton
import com.torlelio.superapp.product.soundwave.v2.home.HomeFragment

/** Sound home switches: 0 global mode, 1 low latency; changes made in code are skipped. */
class CheckedListener(private val fragment: HomeFragment, private val kind: Byte) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
        if (kind.toInt() == 0) {
            if (!fragment.suppressGlobalModeCallback) fragment.viewModel.setGlobalMode(checked)
        } else if (!fragment.suppressLowLatencyCallback) {
            fragment.viewModel.setLowLatencyMode(checked)
        }
    }
}
