package com.quanoro.application.activity

import android.os.Bundle
import android.widget.TextView
import app.browser.ui.UpgradeNavigationListener
import app.settings.BaseActivity
import com.quanoro.tvsearch.R

/** Offers Plus: one button shows what Plus brings, the other goes on to the browser. */
class UpgradePlusActivity : BaseActivity() {

    companion object {
        @JvmField val STATIC_MARKER = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.classic_activity_upgrade_plus)
        findViewById<TextView>(R.id.upgrade_plus_btn).setOnClickListener(UpgradeNavigationListener(this, 0))
        findViewById<TextView>(R.id.upgrade_later_btn).setOnClickListener(UpgradeNavigationListener(this, 1))
    }
}
