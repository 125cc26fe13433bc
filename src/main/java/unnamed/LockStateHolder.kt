package unnamed

import android.app.KeyguardManager
import android.content.Intent
import com.torlelio.superapp.product.quicksearch.v2.download.screen.DownloadsActivity

/** Access to the locked downloads folder: the premium plan, a lock facility and the folder's PIN. */
class LockStateHolder(private val activity: DownloadsActivity) {
    /** Whether the device has a lock facility at all. */
    val isAvailable: () -> Any = { activity.getSystemService(KeyguardManager::class.java) != null }

    /** The folder has a PIN. */
    fun isSecured(): Boolean = AppPreferences.getString("locked_downloads_pin", "").isNotBlank()

    /**
     * True with the premium plan. Without it the subscription screen opens and, when [finishOnDenied],
     * this screen closes.
     */
    fun ensureAccess(finishOnDenied: Boolean): Boolean {
        if (Entitlements.store.isUnlocked(PremiumFeature.LOCKED_FOLDER)) return true
        activity.startActivity(
            Intent().setClassName(activity, "com.torlelio.superapp.shared.subscription.v2.screen.SubscriptionActivity")
                .putExtra("source", "locked_downloads"),
        )
        if (finishOnDenied) activity.finish()
        return false
    }

    /** Asks for a PIN to be set up. */
    fun requireSetup(@Suppress("UNUSED_PARAMETER") force: Boolean) = activity.authenticate()
}
