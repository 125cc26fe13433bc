package com.quanoro.application.packagemanager

import android.content.pm.PackageManager
import androidx.core.content.pm.PackageInfoCompat

/** Whether a package is installed, and at least at a version code. */
object PackageCheck {

    fun isPackageInstalled(packageName: String, packageManager: PackageManager): Boolean = try {
        packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    fun isPackageVersion(packageName: String, versionCode: Int, packageManager: PackageManager): Boolean = try {
        PackageInfoCompat.getLongVersionCode(packageManager.getPackageInfo(packageName, 0)) >= versionCode
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
