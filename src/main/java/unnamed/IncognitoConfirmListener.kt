package unnamed

import android.content.DialogInterface
import com.torlelio.superapp.product.mainhub.v2.MainActivity

/** Confirms the incognito dialog: switches incognito from [wasEnabled] to the other state. */
class IncognitoConfirmListener(private val activity: MainActivity, private val wasEnabled: Boolean) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        activity.getViewModel().incognitoEnabled.set(!wasEnabled)
        activity.updateSearchBarStyle(!wasEnabled)
        dialog.dismiss()
    }
}
