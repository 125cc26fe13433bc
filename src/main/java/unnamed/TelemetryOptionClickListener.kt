package unnamed

import android.view.View
import com.torlelio.superapp.shared.onboarding.v2.setup.SetupStepFragment

/** A telemetry option row: picks its [mode] ("full" or "limited"). */
class TelemetryOptionClickListener(private val page: SetupStepFragment, private val mode: String, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) = page.onboardController.setTelemetryMode(mode)
}
