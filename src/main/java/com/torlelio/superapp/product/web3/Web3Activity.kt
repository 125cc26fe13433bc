/*
 * Shows a consent dialog before opening a web3 destination in WebAppActivity, using the legacy UI
 * mode. onCreate finishes at once when the WEB3 flag is off or no URL resolves. Otherwise the
 * dialog shows url.displayUrl, and Open forwards url.url with "web3_mode" set.
 */
package com.torlelio.superapp.product.web3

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

    override val uiMode: UiMode = UiMode.LEGACY

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!FlagReader.read(FeatureFlags.WEB3)) {
            finish()
            return
        }

        // The "web3_url" extra is used before the intent's data string, and either may be null.
        val url = UrlParser.resolve(
            intent.getStringExtra("web3_url") ?: intent.dataString,
        )
        if (url == null) {
            finish()
            return
        }

        // Require explicit consent before opening the destination.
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
                // Each dialog outcome (cancel button, Open, or cancelling the dialog) finishes
                // this activity, so it never stays on the back stack behind the web app.
                finish()
            }
            .setOnCancelListener { finish() }
            .setCancelable(true)
            .show()
    }
}
