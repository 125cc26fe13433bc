package com.torlelio.superapp.product.nexechgold.v2.catalog.screen

import com.torlelio.superapp.shared.premiumactivation.v2.AppLicenseFragment

/**
 * License screen for the SoundWave application.
 */
class SoundWaveFragment: AppLicenseFragment() {
    ///< Package name of the SoundWave application.
    override val targetPackage: String = "com.soundwave"
}
