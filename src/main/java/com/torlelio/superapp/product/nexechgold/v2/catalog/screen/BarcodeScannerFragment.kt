package com.torlelio.superapp.product.nexechgold.v2.catalog.screen

import com.torlelio.superapp.shared.premiumactivation.v2.AppLicenseFragment

/**
 * License screen for the Barcode Scanner application.
 */
class BarcodeScannerFragment: AppLicenseFragment() {
    ///< Package name of the Barcode Scanner application.
    override val targetPackage: String = "com.quanoro.scanner"
}
