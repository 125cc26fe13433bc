package unnamed

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment

/** A tap on a catalogue entry: the page follows the entry's action to the app's licence page. */
class AppClickListener(private val fragment: Fragment, @Suppress("UNUSED_PARAMETER") kind: Byte) : (AppEntry) -> Unit {
    override fun invoke(entry: AppEntry) {
        if (fragment.isAdded) NavHostFragment.findNavController(fragment).navigate(entry.actionId)
    }
}
