/*
 * Casts receiver and arg per id on each call: 14 needs the view model and an Int, 12 a tab
 * fragment and a nullable String, and any other id a tab fragment and a String.
 */
package unnamed

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.quicksearch.v2.browser.tab.BrowserTabFragment

/**
 * One-argument functions of the tab handed out as values: 14 the view model's updateProgress,
 * 16/18 openWeb3Consent (a Web3 link opens in a wallet app after the user agrees; true when it was
 * such a link), 12 recoverAfterRendererProcessGone.
 */
class MethodReference1(
    @Suppress("UNUSED_PARAMETER") arity: Int,
    private val receiver: Any,
    @Suppress("UNUSED_PARAMETER") owner: Class<*>,
    @Suppress("UNUSED_PARAMETER") name: String,
    @Suppress("UNUSED_PARAMETER") signature: String,
    @Suppress("UNUSED_PARAMETER") flags: Int,
    private val id: Int,
) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? = when (id) {
        14 -> (receiver as BrowserTabViewModel).updateProgress(arg as Int)
        12 -> PageRecovery.recover(receiver as BrowserTabFragment, arg as String?)
        else -> openWeb3Consent(receiver as BrowserTabFragment, arg as String)
    }

    private fun openWeb3Consent(fragment: BrowserTabFragment, url: String): Boolean {
        // The scheme is lowercased before the set lookup, so "WC:" matches; a string with no
        // scheme returns false.
        val scheme = Uri.parse(url).scheme?.lowercase() ?: return false
        if (scheme !in WEB3_SCHEMES) return false
        // With no context the link still counts as handled, though no dialog shows.
        val context = fragment.context ?: return true
        AlertDialog.Builder(context)
            .setTitle(R.string.browser_web3_title)
            .setMessage(context.getString(R.string.browser_web3_message, url))
            .setNegativeButton(R.string.download_dialog_cancel, null)
            .setPositiveButton(R.string.browser_web3_open) { _, _ ->
                try {
                    // Opens in whichever app handles the scheme; if none does, a snackbar says so,
                    // but only while the fragment has a view.
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } catch (e: ActivityNotFoundException) {
                    fragment.view?.let { Snackbars.show(it, context.getString(R.string.browser_web3_no_app), { fragment.resolveSnackbarAnchor() }, null, 0) }
                }
            }
            .show()
        // True is returned once the dialog shows, before the user picks a button.
        return true
    }

    companion object {
        /**
         * Lowercase entries, matching the lowercased scheme.
         */
        private val WEB3_SCHEMES = setOf("ethereum", "wc", "ipfs", "ipns", "web3", "metamask")
    }
}
