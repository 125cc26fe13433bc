package unnamed

import com.torlelio.superapp.product.devicecare.v2.DeviceCareActivity

/** On a TV, the remote's focus starts on the navigation rail of device care. */
class TvFocusListener(private val activity: DeviceCareActivity, @Suppress("UNUSED_PARAMETER") kind: Byte) : () -> Unit {
    override fun invoke() {
        activity.navigationRail?.requestFocus()
    }
}
