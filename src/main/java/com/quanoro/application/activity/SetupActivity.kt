/*
 * Inflates the setup layout, gives its page view a web client and a chrome client, and wires the
 * three buttons. Privacy and terms share SetupLinkListener, told apart by 0 and 1. Finish gets
 * SetupCompletionListener together with a main-looper handler.
 */
package com.quanoro.application.activity

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.widget.ClassicActivitySetupBinding
import app.browser.ui.BrowserWebViewClient
import app.browser.ui.EngineChromeClient
import app.browser.ui.SetupCompletionListener
import app.browser.ui.SetupLinkListener
import app.settings.BaseActivity

/** First start: shows the privacy policy and terms pages; Finish marks the setup done and restarts. */
class SetupActivity : BaseActivity() {

    companion object {
        @JvmField val STATIC_MARKER = 0
    }

    @JvmField val activity = this
    lateinit var binding: ClassicActivitySetupBinding
    /**
     * Created with the activity on the main looper, so anything the finish listener posts through
     * it runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ClassicActivitySetupBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Both clients are set in onCreate, before any click on the buttons can reach the page
        // view.
        binding.r.webViewClient = BrowserWebViewClient(this, 1)
        binding.r.webChromeClient = EngineChromeClient(this, 0)
        binding.privacyBtn.setOnClickListener(SetupLinkListener(this, 0))
        binding.termsBtn.setOnClickListener(SetupLinkListener(this, 1))
        binding.finishBtn.setOnClickListener(SetupCompletionListener(this, 0, handler))
    }
}
