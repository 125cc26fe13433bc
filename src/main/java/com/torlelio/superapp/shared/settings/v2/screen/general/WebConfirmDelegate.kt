package com.torlelio.superapp.shared.settings.v2.screen.general

import android.content.Context
import androidx.preference.PreferenceManager
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.dialog.AlertDialogBuilder

/**
 * Asks before web security is switched on and stores the answer. [onResult] gets whether the web
 * security row stays offered: always in apps with their own browser, else only once accepted.
 */
class WebConfirmDelegate(
    private val context: Context,
    private val whitelisted: Boolean,
    private val onResult: (Boolean) -> Unit,
) {
    fun show() {
        AlertDialogBuilder(context)
            .setTitle(R.string.settings_privacy_web_security)
            .setMessage(R.string.settings_privacy_web_security_confirm)
            .setPositiveButton(R.string.settings_privacy_web_security_turn_on) { _, _ -> answer(true) }
            .setNegativeButton(R.string.settings_privacy_web_security_turn_off) { _, _ -> answer(false) }
            .show()
    }

    private fun answer(enabled: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("web_security_enabled", enabled).apply()
        onResult(whitelisted || enabled)
    }
}
