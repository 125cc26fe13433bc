package com.quanoro.application.activity

import android.os.Bundle
import android.widget.TextView
import app.settings.BaseActivity
import app.settings.ClickHandler
import com.quanoro.tvsearch.R

/** Asks to update the system WebView; the button opens its store page. */
class UpdateSystemWebViewActivity : BaseActivity() {

    companion object {
        @JvmField val stableFlags = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.classic_activity_update_webview)
        findViewById<TextView>(R.id.update_webview_btn).setOnClickListener(ClickHandler(5, this))
    }
}
