package com.torlelio.superapp.product.nexechgold.v2.catalog.screen

import com.torlelio.superapp.shared.premiumactivation.v2.AppLicenseFragment

/**
 * License screen for the Burn-In Fixer application.
 */
class BurnInFixerFragment: AppLicenseFragment() {
    ///< Package name of the Burn-In Fixer application.
    override val targetPackage: String = "com.quanoro.burnfix"
}
