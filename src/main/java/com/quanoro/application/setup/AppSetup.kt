/*
 * Holds compile-time constants: one version string and boolean switches, grouped under permission
 * and other headings.
 */
package com.quanoro.application.setup

object AppSetup {

    /**
     * Const values are inlined into the code that uses them, so any change here needs that code
     * recompiled.
     */
    const val EULA_VERSION = "setup_20230310"

    // permissions
    const val STORAGE = true
    const val DND = false
    const val CAMERA = false
    const val LOCATION = true
    const val MICROPHONE = true
    const val SMS = false
    const val CALL = false
    const val DRAW_OTHER_APPS = false

    // other
    const val WARNING = false
    const val PRIVACY_POLICY = false
    const val TERMS_OF_USE = false

}
