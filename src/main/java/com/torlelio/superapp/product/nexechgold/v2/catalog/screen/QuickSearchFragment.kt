package com.torlelio.superapp.product.nexechgold.v2.catalog.screen

import com.torlelio.superapp.shared.premiumactivation.v2.AppLicenseFragment

/**
 * License screen for the Quick Search application.
 */
class QuickSearchFragment: AppLicenseFragment() {
    ///< Package name of the Quick Search application.
    override val targetPackage: String = "com.quanoro.quicksearch"
}
