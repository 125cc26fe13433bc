/*
 * Reacts to a tap on one licence-screen button, acting for the fragment's target package through
 * its hosting activity.
 */
package unnamed

import android.view.View
import android.widget.Toast
import com.quanoro.tvsearch.R
import com.torlelio.superapp.shared.premiumactivation.v2.AppLicenseFragment
import standin.license.LicenseServer

/** Buttons of an app licence screen: 0 installs the target app, 1 activates its licence, 2 opens it. */
class AppLicenseClickListener(private val fragment: AppLicenseFragment, private val code: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val activity = fragment.requireActivity()
        val app = fragment.targetPackage
        // Any code other than 0 or 1 launches the app. If the app has no launch intent, nothing
        // happens.
        when (code) {
            // The store page is looked up from both the target package and this app's own package.
            0 -> InstallStoreAppProvider.startInstallStoreApp(activity, ViewFinder.findStorePage(app, activity.packageName))
            // The long toast reports the boolean returned by LicenseServer.activate for the target
            // package.
            1 -> Toast.makeText(
                activity,
                if (LicenseServer.activate(app)) R.string.app_license_activated else R.string.app_license_refused,
                Toast.LENGTH_LONG,
            ).show()
            else -> activity.packageManager.getLaunchIntentForPackage(app)?.let(activity::startActivity)
        }
    }
}
