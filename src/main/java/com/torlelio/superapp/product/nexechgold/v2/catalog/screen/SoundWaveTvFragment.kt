package com.torlelio.superapp.product.nexechgold.v2.catalog.screen

import com.torlelio.superapp.shared.premiumactivation.v2.AppLicenseFragment

/**
 * License screen for the SoundWave TV application.
 */
class SoundWaveTvFragment : AppLicenseFragment() {
    ///< Package name of the SoundWave TV application.
    override val targetPackage: String = "com.soundwave.tv"
}
