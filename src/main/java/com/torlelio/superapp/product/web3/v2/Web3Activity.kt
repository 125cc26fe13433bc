/*
 * Works as the same consent gate as the legacy web3 screen, but in the modern UI mode, and
 * WebAppActivity.openWeb3Consent starts this class by name. It finishes when the WEB3 flag is off
 * or the URL does not resolve. Otherwise it shows url.displayUrl for confirmation, and on Open it
 * hands url.url to WebAppActivity with "web3_mode" true so that screen loads it rather than
 * holding it back again.
 */
package com.torlelio.superapp.product.web3.v2

import android.content.Intent
import android.os.Bundle
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.dialog.AlertDialogBuilder
import com.torlelio.superapp.product.webapp.v2.WebAppActivity
import com.torlelio.superapp.shared.navigation.activity.BaseActivity
import unnamed.FeatureFlags
import unnamed.FlagReader
import unnamed.UiMode
import unnamed.UrlParser

class Web3Activity : BaseActivity() {

    override val uiMode: UiMode = UiMode.MODERN

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!FlagReader.read(FeatureFlags.WEB3)) {
            finish()
            return
        }

        // An explicit "web3_url" extra is used before the intent data.
        val url = UrlParser.resolve(
            intent.getStringExtra("web3_url") ?: intent.dataString,
        )
        if (url == null) {
            finish()
            return
        }

        AlertDialogBuilder(this)
            .setTitle(R.string.web3_dialog_title)
            .setMessage(getString(R.string.web3_dialog_message, url.displayUrl))
            .setNegativeButton(R.string.web3_dialog_cancel) { _, _ -> finish() }
            .setPositiveButton(R.string.web3_dialog_open) { _, _ ->
                startActivity(
                    Intent(this, WebAppActivity::class.java)
                        .putExtra("app_url", url.url)
                        .putExtra("web3_mode", true)
                )
                // Back or an outside tap cancels the dialog, which also finishes the activity.
                finish()
            }
            .setOnCancelListener { finish() }
            .setCancelable(true)
            .show()
    }
}
