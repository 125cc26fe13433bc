package unnamed

import android.content.ActivityNotFoundException
import android.content.Intent
import android.provider.Settings
import android.view.View

/** The setup cards: 1 opens the system's language settings, 0 switches the usage data choice. */
class SetupClickListener(private val section: SetupSection, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (kind == 0) {
            section.switchTelemetry()
            return
        }
        try {
            v.context.startActivity(Intent(Settings.ACTION_LOCALE_SETTINGS))
        } catch (_: ActivityNotFoundException) {
        }
    }
}
