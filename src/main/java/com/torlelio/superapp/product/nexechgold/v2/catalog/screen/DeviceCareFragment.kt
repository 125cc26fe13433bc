package com.torlelio.superapp.product.nexechgold.v2.catalog.screen

import com.torlelio.superapp.shared.premiumactivation.v2.AppLicenseFragment

/**
 * License screen for the Device Care application.
 */
class DeviceCareFragment: AppLicenseFragment() {
    ///< Package name of the Device Care application.
    override val targetPackage: String = "com.quanoro.care"
}
