package unnamed

import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import com.torlelio.superapp.shared.settings.v2.screen.general.FollowUsFragment
import kotlinx.coroutines.launch

/**
 * A Follow us row: opens its network's [url]; on a television ([showCode]) the link is shown as a QR code
 * instead. A row with no link does nothing.
 */
class FollowUsClickListener(
    private val showCode: Boolean,
    private val fragment: FollowUsFragment,
    private val url: String?,
    private val index: Int,
) : Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference): Boolean {
        if (url.isNullOrBlank()) return false
        if (showCode) fragment.viewLifecycleOwner.lifecycleScope.launch { fragment.loadBitmap(url) }
        else UrlOpener.open(index, fragment.requireContext(), url)
        return true
    }
}
