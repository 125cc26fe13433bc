/*
 * Opens the settings activity on click only when built with kind 0; any other kind does nothing.
 */
package listeners

import android.content.Intent
import android.view.View
import com.quanoro.quicksearch.main.MainActivity
import com.quanoro.quicksearch.main.SettingsActivity

/** Settings button of the quick search screen (kind 0). */
class SettingsButtonListener(private val activity: MainActivity, private val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        if (kind == 0) activity.startActivity(Intent(activity, SettingsActivity::class.java))
    }
}
