/*
 * Opens the advanced clear-browsing-data activity from the settings fragment whenever the row is
 * clicked.
 */
package unnamed

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.preference.Preference
import com.torlelio.superapp.product.quicksearch.v2.privacy.browsingdata.ClearBrowsingDataAdvancedActivity

/** The clear-browsing-data row: opens the clear browsing data screen. */
class ClearDataListener(private val fragment: Fragment, kind: Int) : Preference.OnPreferenceClickListener {
    /**
     * Returning true tells the preference framework the click was handled.
     */
    override fun onPreferenceClick(preference: Preference): Boolean = true.also {
        fragment.startActivity(Intent(fragment.requireContext(), ClearBrowsingDataAdvancedActivity::class.java))
    }
}
