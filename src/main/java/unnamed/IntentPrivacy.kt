package unnamed

import android.content.Intent
import androidx.preference.ListPreference
import androidx.preference.Preference

/** Private-browsing request of an incoming intent, and the summary of list settings. */
object IntentPrivacy {
    private val INCOGNITO_EXTRAS = listOf(
        "com.google.android.apps.chrome.EXTRA_OPEN_NEW_INCOGNITO_TAB",
        "androidx.browser.customtabs.extra.ENABLE_EPHEMERAL_BROWSING",
        "private_browsing",
    )

    /** INCOGNITO when the intent asks for a private tab, else NORMAL. */
    @JvmStatic
    fun fromIntent(intent: Intent?): PrivacyMode =
        if (intent != null && INCOGNITO_EXTRAS.any { intent.getBooleanExtra(it, false) }) PrivacyMode.INCOGNITO else PrivacyMode.NORMAL

    /** Shows the chosen entry of a list setting as its summary. */
    @JvmStatic
    fun summaryProvider(): Preference.SummaryProvider<ListPreference> = ListPreference.SimpleSummaryProvider.getInstance()
}
