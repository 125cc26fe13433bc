/*
 * Several dialogs share this one listener class, and the kind given at construction decides which
 * static handler each click goes to. The handler receives the activity, the dialog and the pressed
 * button.
 */
package J0

import android.app.Activity
import android.content.DialogInterface
import com.quanoro.application.packagemanager.InstallerCheck
import com.quanoro.application.report.CrashDialog

/** Button listener of the installer and crash dialogs; kind picks the button. */
class DialogClickListener(private val activity: Activity, private val kind: Int) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // Kinds 0 to 2 go to InstallerCheck and 3 to 6 go to CrashDialog. Any other value,
        // including 7 and negative values, reaches onRestartClick rather than failing.
        when (kind) {
            0 -> InstallerCheck.onRootWarningClick(activity, dialog, which)
            1 -> InstallerCheck.onRootErrorClick(activity, dialog, which)
            2 -> InstallerCheck.onInstallerErrorClick(activity, dialog, which)
            3 -> CrashDialog.onTvCloseClick(activity, dialog, which)
            4 -> CrashDialog.onTvRestartClick(activity, dialog, which)
            5 -> CrashDialog.onReportClick(activity, dialog, which)
            6 -> CrashDialog.onCloseClick(activity, dialog, which)
            else -> CrashDialog.onRestartClick(activity, dialog, which)
        }
    }
}
