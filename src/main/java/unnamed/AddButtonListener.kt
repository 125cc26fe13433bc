/*
 * Saves a site exception from the add form. The typed host is cleaned by HostSanitizer and paired
 * with the checked radio value, then stored for the permission, and the form goes back.
 */
package unnamed

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.quanoro.tvsearch.R

/** Add button of the add-exception form: gives the typed site the chosen value for [permission], then goes back. */
class AddButtonListener(
    private val inputs: ExceptionInputs,
    private val radio: RadioBindings,
    private val fragment: Fragment,
    private val permission: PermissionType,
    @Suppress("UNUSED_PARAMETER") button: View,
    private val context: Context,
) : View.OnClickListener {
    override fun onClick(view: View) {
        val host = HostSanitizer.sanitize(inputs.field.text?.toString())
        val value = radio.checkedValue
        // A host the sanitizer rejects and a missing choice show the same error, and the form
        // stays open.
        if (host == null || value == null) {
            inputs.layout.error = context.getString(R.string.site_settings_no_valid_site)
            return
        }
        // Cleared before saving so that an earlier failure's message does not linger.
        inputs.layout.error = null
        SiteSettingsRepository.setException(host, permission, value)
        PreferenceBinder.saved(fragment)
        NavHostFragment.findNavController(fragment).navigateUp()
    }
}
