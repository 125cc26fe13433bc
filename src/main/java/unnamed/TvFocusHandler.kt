package unnamed

import com.quanoro.tvsearch.R
import com.torlelio.superapp.product.filemanager.v2.FileManagerActivity

/** D-pad focus of the file manager: the biometric button while locked, else the rail. */
class TvFocusHandler(private val activity: FileManagerActivity) : () -> Unit {
    override fun invoke() {
        val login = activity.appShell.findView(R.id.biometric_login)
        if (login != null && login.isShown) {
            activity.appShell.findView(R.id.biometric_login_btn)?.requestFocus()
        } else {
            activity.navigationRail()?.requestFocus()
        }
    }
}
