package com.torlelio.superapp.product.nexechgold.v2.catalog.screen

import com.torlelio.superapp.shared.premiumactivation.v2.AppLicenseFragment

/**
 * License screen for the Quick Search TV application.
 */
class QuickSearchTVFragment: AppLicenseFragment() {
    ///< Package name of the Quick Search TV application.
    override val targetPackage: String = "com.quanoro.tvsearch"
}
