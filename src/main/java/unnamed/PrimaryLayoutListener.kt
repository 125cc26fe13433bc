package unnamed

import android.view.View
import com.torlelio.superapp.product.devicecare.v2.health.suggestions.sheet.DeviceCareSheet

/** Once the sheet's primary button is laid out, the list is padded above it. */
class PrimaryLayoutListener(private val sheet: DeviceCareSheet, @Suppress("UNUSED_PARAMETER") kind: Byte) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View, l: Int, t: Int, r: Int, b: Int, ol: Int, ot: Int, or: Int, ob: Int) {
        v.removeOnLayoutChangeListener(this)
        sheet.updateListPadding()
    }
}
