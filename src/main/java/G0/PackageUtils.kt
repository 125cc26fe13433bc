/*
 * Looks up how a package was installed, through getInstallSourceInfo from Android 11 on; the
 * one-argument form asks about this app's own package.
 */
package G0

import android.content.pm.InstallSourceInfo
import android.content.pm.PackageManager
import android.os.Build
import androidx.annotation.RequiresApi
import com.quanoro.application.BuildConfig

/** Install source lookups (API 30+). */
@RequiresApi(Build.VERSION_CODES.R)
object PackageUtils {

    @JvmStatic
    fun installSource(packageManager: PackageManager): InstallSourceInfo =
        installSource(BuildConfig.APPLICATION_ID, packageManager)

    /**
     * getInstallSourceInfo throws PackageManager.NameNotFoundException when the package isn't
     * installed; it propagates to the caller unchanged.
     */
    @JvmStatic
    fun installSource(packageName: String, packageManager: PackageManager): InstallSourceInfo =
        packageManager.getInstallSourceInfo(packageName)
}
