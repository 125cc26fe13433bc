/*
 * Groups the engine-facing services into five holders created with the object. Settings and
 * SiteRules read the default shared preferences through prefs(), which needs core.context.
 * Core.prepare must therefore run before any preference read. BlockLists reads rule files from
 * disk, and Dialogs builds platform alert dialogs that report one answer each.
 */
package unnamed

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.net.Uri
import android.widget.EditText
import androidx.preference.PreferenceManager
import com.quanoro.tvsearch.R
import org.chromium.base.ContextUtils

/** What the browser engine asks of the app: its settings, site rules, block lists and dialogs. */
object HostServices {
    val core = Core()
    val settings = Settings()
    val siteRules = SiteRules()
    val blockLists = BlockLists()
    val dialogs = Dialogs()

    /** The app context the engine runs in. */
    class Core {
        lateinit var context: Context
            private set

        /** Binds to the engine's application context; throws before the engine has started. */
        fun prepare() {
            // checkNotNull throws IllegalStateException with this message when no application
            // context exists yet, leaving context unset.
            context = checkNotNull(ContextUtils.getApplicationContext()) { "the browser engine has not started" }
        }
    }

    class Settings {
        /**
         * Both blocking switches count as on until the user stores a value.
         */
        fun adsEnabled(): Boolean = prefs().getBoolean("content_blocking_ads", true)

        fun trackersEnabled(): Boolean = prefs().getBoolean("content_blocking_trackers", true)
    }

    /** What protection applies, and the hosts the user exempted from blocking. */
    class SiteRules {
        fun protectionFor(adsEnabled: Boolean, trackersEnabled: Boolean) = Protection(adsEnabled, trackersEnabled)

        /** True for a URL whose host, or a domain above it, is exempt. */
        fun isExempt(url: String?): Boolean {
            // A null URL, or one that parses without a host, is never exempt; the host is
            // lower-cased before matching.
            val host = url?.let { Uri.parse(it).host }?.lowercase() ?: return false
            val exempt = prefs().getStringSet("content_blocking_exempt_hosts", emptySet()).orEmpty()
            // Matching is by exact host or by dot-prefixed suffix. With example.com exempt,
            // sub.example.com matches, while badexample.com does not.
            return exempt.any { host == it || host.endsWith(".$it") }
        }
    }

    data class Protection(val ads: Boolean, val trackers: Boolean)

    /** The host lists of the rule sets on disk, ads first. */
    class BlockLists {
        /**
         * Returns one inner list per requested set, ads before trackers, so with both flags false
         * the result is empty. A missing file, or a path that is not a file, gives an empty inner
         * list. Lines are trimmed and lower-cased, and blank lines and lines starting with # are
         * dropped.
         */
        fun load(includeAds: Boolean, includeTrackers: Boolean): List<List<String>> =
            listOfNotNull(
                ContentFilterSettings.ADS.takeIf { includeAds },
                ContentFilterSettings.TRACKERS.takeIf { includeTrackers },
            ).map { name ->
                ContentFilterSettings.listFile(name)?.takeIf { it.isFile }?.readLines().orEmpty()
                    .map { it.trim().lowercase() }
                    .filter { it.isNotEmpty() && !it.startsWith("#") }
            }
    }

    /** The page's dialogs; each answers through exactly one of its callbacks. Returns whether it was shown. */
    class Dialogs {
        /**
         * Alerts have no negative button, so any dismissal without pressing OK reaches onDismiss.
         */
        fun showAlert(activity: Activity, url: String?, message: String?, onConfirm: () -> Unit, onDismiss: () -> Unit): Boolean =
            show(activity, url, message, null, R.string.engine_dialog_ok to { _ -> onConfirm() }, null, onDismiss)

        fun showConfirm(activity: Activity, url: String?, message: String?, onConfirm: () -> Unit, onCancel: () -> Unit): Boolean =
            show(activity, url, message, null, R.string.engine_dialog_ok to { _ -> onConfirm() }, R.string.engine_dialog_cancel, onCancel)

        fun showPrompt(
            activity: Activity, url: String?, message: String?, default: String?,
            onConfirm: (String) -> Unit, onCancel: () -> Unit,
        ): Boolean = show(activity, url, message, default ?: "", R.string.engine_dialog_ok to onConfirm, R.string.engine_dialog_cancel, onCancel)

        /**
         * The page's message is not passed on; the dialog shows the app's own leave message
         * instead.
         */
        fun showBeforeUnload(activity: Activity, url: String?, message: String?, onLeave: () -> Unit, onStay: () -> Unit): Boolean =
            show(activity, url, activity.getString(R.string.engine_dialog_leave_message), null,
                R.string.engine_dialog_leave to { _ -> onLeave() }, R.string.engine_dialog_stay, onStay)

        /** [kind] is an SslError code: 2 host mismatch, 3 untrusted, 4 date invalid, else invalid. */
        fun showCertificateError(activity: Activity, kind: Int) {
            val message = when (kind) {
                2 -> R.string.engine_certificate_mismatch
                3 -> R.string.engine_certificate_untrusted
                4 -> R.string.engine_certificate_date
                else -> R.string.engine_certificate_invalid
            }
            AlertDialog.Builder(activity)
                .setTitle(R.string.engine_certificate_title)
                .setMessage(message)
                .setPositiveButton(R.string.engine_dialog_ok, null)
                .show()
        }

        private fun show(
            activity: Activity, url: String?, message: String?, input: String?,
            positive: Pair<Int, (String) -> Unit>, negative: Int?, onCancel: () -> Unit,
        ): Boolean {
            // A finishing or destroyed activity gets no dialog: the call returns false and no
            // callback runs.
            if (activity.isFinishing || activity.isDestroyed) return false
            // answered makes the callbacks exclusive. The positive click sets it before the
            // dismiss that follows, so onCancel is skipped. Any other dismissal, including the
            // negative button with its null listener, runs onCancel once.
            var answered = false
            // Only prompts pass a non-null input; for the other dialogs there is no field, and the
            // positive callback receives an empty string.
            val field = input?.let { EditText(activity).apply { setText(it) } }
            val host = url?.let { Uri.parse(it).host }
            AlertDialog.Builder(activity)
                .setTitle(host?.let { activity.getString(R.string.engine_dialog_title, it) })
                .setMessage(message)
                .setView(field)
                .setPositiveButton(positive.first) { _, _ ->
                    answered = true
                    // A prompt reports the field's current text, which may be edited or empty.
                    positive.second(field?.text?.toString().orEmpty())
                }
                .apply { if (negative != null) setNegativeButton(negative, null) }
                .setOnDismissListener { if (!answered) { answered = true; onCancel() } }
                .show()
            // True means the dialog was shown, not answered; the answer arrives later through a
            // callback.
            return true
        }
    }

    /**
     * Looked up on every call from core.context, so it throws until Core.prepare has succeeded.
     */
    private fun prefs() = PreferenceManager.getDefaultSharedPreferences(core.context)
}
