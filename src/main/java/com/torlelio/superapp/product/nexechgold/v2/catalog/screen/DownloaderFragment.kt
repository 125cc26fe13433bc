package com.torlelio.superapp.product.nexechgold.v2.catalog.screen

import com.torlelio.superapp.shared.premiumactivation.v2.AppLicenseFragment

/**
 * License screen for the Downloader application.
 */
class DownloaderFragment: AppLicenseFragment() {
    ///< Package name of the Downloader application.
    override val targetPackage: String = "com.quanoro.downloader"
}
