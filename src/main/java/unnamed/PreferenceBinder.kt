package unnamed

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.torlelio.superapp.product.quicksearch.v2.settings.browser.SiteSettingsFragment

/** A change saved on a site settings sub-page is confirmed on the site settings page when it shows again. */
internal object PreferenceBinder {
    private const val SAVED = "site_settings_saved"

    @JvmStatic
    fun bind(fragment: SiteSettingsFragment) =
        fragment.parentFragmentManager.setFragmentResultListener(SAVED, fragment) { _, _ ->
            SiteSettingsFragment.showSavedSnackbar(fragment)
        }

    /** Called by a sub-page after it saved a change. */
    @JvmStatic
    fun saved(page: Fragment) = page.parentFragmentManager.setFragmentResult(SAVED, Bundle())
}
