package unnamed

import android.view.View
import com.torlelio.superapp.product.devicecare.v2.DeviceCareActivity

/** The unlock button of the device care lock screen starts the biometric check. */
class ActivityClickListener(private val activity: DeviceCareActivity, @Suppress("UNUSED_PARAMETER") kind: Byte) : View.OnClickListener {
    override fun onClick(v: View) = activity.reportSecurityStatus()
}
