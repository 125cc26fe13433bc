package unnamed

import androidx.preference.PreferenceManager
import org.chromium.base.ContextUtils

/** The browser's encrypted DNS choice. */
object DnsConfiguration {
    val dohUrl = Setting("dns_over_https_url")

    /** One stored string setting. */
    class Setting(private val key: String) {
        fun current(): String? = ContextUtils.getApplicationContext()?.let {
            PreferenceManager.getDefaultSharedPreferences(it).getString(key, null)
        }
    }
}
