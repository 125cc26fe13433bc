/*
 * Builds the about screen from its layout. It installs the toolbar with a listener on the app
 * bar's offset, fills the version line from the build's version name and wires each link row to a
 * listener. The six social rows share one CustomTabsIntent.Builder and are told apart only by
 * their index, so the list order must match what AboutLinkClickListener does for each index.
 */
package com.quanoro.application.activity

import android.os.Bundle
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import app.browser.ui.AboutLinkClickListener
import app.browser.ui.StatusBarOffsetListener
import app.settings.BaseActivity
import app.settings.ClickHandler
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.quanoro.application.BuildConfig
import com.quanoro.tvsearch.R

/** About screen: version, the app's social pages (opened in a custom tab) and the problem report. */
class AboutActivity : BaseActivity() {

    companion object {
        @JvmField val DEFAULT_FLAGS = 0
    }

    /**
     * The activity itself, exposed as a plain field for Java callers.
     */
    @JvmField val context = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.classic_activity_about)
        val toolbar = findViewById<MaterialToolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        setTitle(R.string.classic_about_title)
        val appBarLayout = findViewById<AppBarLayout>(R.id.appbar)
        // The final 0 selects this screen's case in the shared listener; the settings screens pass
        // 1 and 3.
        appBarLayout.addOnOffsetChangedListener(StatusBarOffsetListener(this, appBarLayout, toolbar, 0))

        findViewById<TextView>(R.id.about_version).text =
            getString(R.string.classic_about_version, BuildConfig.VERSION_NAME)
        val builder = CustomTabsIntent.Builder()
        // Indexes run 0 to 5 in list order, so reordering or inserting an id shifts which link
        // every later row opens.
        listOf(R.id.about_whatsapp, R.id.about_x, R.id.about_threads, R.id.about_instagram, R.id.about_facebook, R.id.about_youtube)
            .forEachIndexed { index, id -> findViewById<TextView>(id).setOnClickListener(AboutLinkClickListener(builder, this, index)) }
        findViewById<TextView>(R.id.about_report).setOnClickListener(ClickHandler(1, this))
    }
}
