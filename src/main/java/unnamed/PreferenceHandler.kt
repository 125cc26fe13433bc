/*
 * Handles one security page row per instance, chosen by action: clicks open browsing data
 * clearing, a domain list dialog, parental control or a PIN dialog, and changes store a list value
 * or the script optimizer switch, or send the user to parental control instead of accepting.
 */
package unnamed

import android.content.Intent
import android.text.InputType
import androidx.preference.Preference
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.TextInputEditText
import com.torlelio.nextui.component.dialog.AlertDialogBuilder
import com.torlelio.superapp.product.quicksearch.v2.privacy.browsingdata.ClearBrowsingDataAdvancedActivity
import com.torlelio.superapp.product.quicksearch.v2.privacy.parental.ParentalControlActivity
import com.torlelio.superapp.product.quicksearch.v2.settings.browser.SecuritySettingsFragment

/** Clicks and changes of the security page's rows; [action] names the row. */
class PreferenceHandler(private val fragment: SecuritySettingsFragment, private val action: Int) :
    Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    override fun onPreferenceClick(preference: Preference): Boolean {
        val context = fragment.requireContext()
        when (action) {
            0 -> fragment.startActivity(Intent(context, ClearBrowsingDataAdvancedActivity::class.java))
            // Both domain list rows share one dialog; action 4 passes true and action 5 passes
            // false.
            4, 5 -> fragment.showDomainListDialog(action == 4)
            8 -> fragment.startActivity(Intent(context, ParentalControlActivity::class.java))
            9 -> {
                val pin = TextInputEditText(context).apply {
                    // Number-only password input keeps the PIN hidden while it is typed.
                    inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
                }
                // Cancel has no listener, so it only dismisses; the OK listener gets the field and
                // two callbacks, one showing the saved snackbar and one showing the invalid
                // snackbar.
                AlertDialogBuilder(context)
                    .setTitle(R.string.locked_downloads_pin_change)
                    .setMessage(R.string.locked_downloads_pin_create_msg)
                    .setView(fragment.createInputContainer(pin))
                    .setNegativeButton(R.string.download_dialog_cancel, null)
                    .setPositiveButton(
                        R.string.parental_control_ok,
                        PinCreateClickListener(
                            pin,
                            { SecuritySettingsFragment.showSnackbar(fragment, R.string.locked_downloads_pin_saved) },
                            { SecuritySettingsFragment.showSnackbar(fragment, R.string.locked_downloads_pin_invalid) },
                            2,
                        ),
                    ).show()
            }
            else -> return false
        }
        // Every handled case ends here; an unknown action returns false, so the click counts as
        // unhandled.
        return true
    }

    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        // Actions without a case fall through and still accept the change.
        when (action) {
            // Parental control is switched in its own screen, behind its PIN.
            2 -> {
                fragment.startActivity(Intent(fragment.requireContext(), ParentalControlActivity::class.java))
                // Returning false rejects the change, so the switch keeps its old state while the
                // other screen decides.
                return false
            }
            3 -> {
                // Written here before the summaries are rebuilt, because the Preference itself
                // saves the value only after this method returns true.
                Defaults.DEFAULT_PREFS.putString(preference.key, newValue as String)
                fragment.updateListSummaries()
            }
            7 -> {
                // The cast requires this row to be a switch; the summary is given the new value
                // directly, not read back from storage.
                PrivacyStore.setV8OptimizationEnabled(newValue as Boolean)
                fragment.updateChromiumV8Summary(newValue)
            }
        }
        return true
    }
}
