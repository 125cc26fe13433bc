/*
 * One dialog button listener serving two dialogs, chosen by the constructor used. The activity
 * constructor flips incognito; the security constructor opens a second dialog asking for a domain.
 * The private constructor fills exactly one of activity and security. onClick tests security
 * first.
 */
package unnamed

import android.content.DialogInterface
import android.text.InputType
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.TextInputEditText
import com.torlelio.nextui.component.dialog.AlertDialogBuilder
import com.torlelio.superapp.product.mainhub.v2.MainActivity
import com.torlelio.superapp.product.quicksearch.v2.settings.browser.SecuritySettingsFragment

/**
 * Confirms the incognito dialog: switches incognito from [wasEnabled] to the other state. On the
 * security page it asks for a site to add to the allowed ([wasEnabled]) or blocked list.
 */
class IncognitoConfirmListener private constructor(
    private val activity: MainActivity?,
    private val security: SecuritySettingsFragment?,
    private val wasEnabled: Boolean,
) : DialogInterface.OnClickListener {
    constructor(activity: MainActivity, wasEnabled: Boolean) : this(activity, null, wasEnabled)

    /**
     * The whitelist flag is stored as wasEnabled: true targets the whitelist, false the blocklist.
     */
    constructor(fragment: SecuritySettingsFragment, whitelist: Boolean, @Suppress("UNUSED_PARAMETER") kind: Int) : this(null, fragment, whitelist)

    override fun onClick(dialog: DialogInterface, which: Int) {
        if (security != null) return askForDomain(security)
        // Incognito is stored as the opposite of wasEnabled, and the search bar is restyled to
        // match; true turns incognito off.
        activity!!.getViewModel().incognitoEnabled.set(!wasEnabled)
        activity.updateSearchBarStyle(!wasEnabled)
        dialog.dismiss()
    }

    private fun askForDomain(fragment: SecuritySettingsFragment) {
        val input = TextInputEditText(fragment.requireContext()).apply {
            // The URI variation gives a keyboard suited to typing a domain.
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
            hint = fragment.getString(R.string.security_privacy_domain_hint)
        }
        AlertDialogBuilder(fragment.requireContext())
            .setTitle(if (wasEnabled) R.string.security_privacy_whitelist else R.string.security_privacy_custom_blocklist)
            .setView(fragment.createInputContainer(input))
            .setNegativeButton(R.string.download_dialog_cancel, null)
            .setPositiveButton(R.string.security_privacy_domain_add) { _, _ ->
                val key = if (wasEnabled) DomainRepository.WHITELIST else DomainRepository.BLOCKLIST
                // Summaries refresh and the snackbar shows only when DomainRepository.add returns
                // true; otherwise nothing further happens.
                if (DomainRepository.add(key, input.text.toString())) {
                    fragment.updateListSummaries()
                    SecuritySettingsFragment.showSnackbar(fragment, R.string.security_privacy_domain_added)
                }
            }.show()
    }
}
