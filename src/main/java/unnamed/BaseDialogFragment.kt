package unnamed

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/** Dialog fragment of the app's dialogs; results go to the host activity's fragment manager. */
open class BaseDialogFragment : DialogFragment() {
    fun FragmentActivity.resultOwner(): FragmentManager = supportFragmentManager
}
