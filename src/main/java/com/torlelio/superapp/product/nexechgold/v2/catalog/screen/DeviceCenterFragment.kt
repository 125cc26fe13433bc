package com.torlelio.superapp.product.nexechgold.v2.catalog.screen

import com.torlelio.superapp.shared.premiumactivation.v2.AppLicenseFragment

/**
 * License screen for the Device Center application.
 */
class DeviceCenterFragment : AppLicenseFragment() {
    ///< Package name of the Device Center application.
    override val targetPackage: String = "com.quanoro.center"
}
