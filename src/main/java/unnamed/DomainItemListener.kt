package unnamed

import android.content.DialogInterface
import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.quicksearch.v2.settings.browser.SecuritySettingsFragment

/** A tapped site of the security page's allowed ([whitelist]) or blocked list: it is taken off the list. */
class DomainItemListener(
    private val fragment: SecuritySettingsFragment,
    private val whitelist: Boolean,
    private val domains: List<String>,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        DomainRepository.remove(if (whitelist) DomainRepository.WHITELIST else DomainRepository.BLOCKLIST, domains[which])
        dialog.dismiss()
        fragment.updateListSummaries()
        SecuritySettingsFragment.showSnackbar(fragment, R.string.security_privacy_domain_removed)
    }
}
