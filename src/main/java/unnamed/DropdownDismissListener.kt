package unnamed

import android.widget.AutoCompleteTextView
import com.torlelio.superapp.product.soundwave.v2.equalizer.EqualizerSheet

/** The preset dropdown closed: the field gives up its focus again. */
class DropdownDismissListener(private val sheet: EqualizerSheet, @Suppress("UNUSED_PARAMETER") kind: Int) : AutoCompleteTextView.OnDismissListener {
    override fun onDismiss() {
        sheet.binding3?.spinner?.clearFocus()
    }
}
