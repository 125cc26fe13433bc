/*
 * Shows a screen explaining why a web engine can't be used, with the wording picked from extras on
 * the launching intent. onCreate inflates the layout by hand and looks up four required child
 * views, handing any missing one to missingView before the binding is built and set as content.
 * Insets are applied only on devices that aren't edge-to-edge. The "webview_kind" extra then sets
 * the title and message text, whether the store button shows, and which button gets focus. Both
 * buttons share one click listener type and are told apart only by a byte code.
 */
package com.torlelio.superapp.product.quicksearch.v2.browser.availability

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.component.TextView
import com.torlelio.superapp.shared.navigation.activity.BaseActivity
import unnamed.ActionClickListener
import unnamed.ActivityWebViewUnavailableBinding
import unnamed.DeviceUtils
import unnamed.Failures
import unnamed.InsetMode
import unnamed.InsetsListener
import unnamed.UiMode
import unnamed.ViewLookup
import unnamed.WebViewFailureReason
import unnamed.WebViewLegacyUnusable
import unnamed.WebViewNotInstalled
import unnamed.WebViewOutdated
import unnamed.WebViewRestartRequired
import unnamed.WebViewUnusable
import unnamed.WebViewVersionState
import unnamed.WindowInsetsHelper

class WebViewUnavailableActivity : BaseActivity() {

    private lateinit var binding: ActivityWebViewUnavailableBinding
    override val uiMode: UiMode = UiMode.MODERN
    private val activity = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated with no parent and not attached, so the returned root is the layout itself; it
        // is later cast to LinearLayout.
        val view = layoutInflater.inflate(R.layout.v2_activity_webview_unavailable, null, false)

        // Reports the first view that the inflated layout lacks.
        fun missingView(id: Int): Nothing =
            Failures.raise("Missing required view with ID: " + view.resources.getResourceName(id))

        // Each view is checked before the next lookup, so the first missing ID (close_btn,
        // message, open_store_btn, then title) is the one reported by resource name.
        val closeBtn = ViewLookup.findChildViewById(view, R.id.close_btn) as Button?
        if (closeBtn == null) {
            missingView(R.id.close_btn)
            return
        }
        val layout = view as LinearLayout
        val messageView = ViewLookup.findChildViewById(view, R.id.message) as TextView?
        if (messageView == null) {
            missingView(R.id.message)
            return
        }
        val openStoreBtn = ViewLookup.findChildViewById(view, R.id.open_store_btn) as Button?
        if (openStoreBtn == null) {
            missingView(R.id.open_store_btn)
            return
        }
        val titleView = ViewLookup.findChildViewById(view, R.id.title) as TextView?
        if (titleView == null) {
            missingView(R.id.title)
            return
        }
        binding = ActivityWebViewUnavailableBinding(layout, closeBtn, layout, messageView, openStoreBtn, titleView)
        setContentView(binding.rootView)

        // From API 30 (R) on, the inset listener targets contentLayout; on older versions it
        // targets rootView. Both get FULL mode.
        if (!DeviceUtils.isEdgeToEdge(activity)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowInsetsHelper.applyInsets(InsetsListener(binding.contentLayout, InsetMode.FULL))
            } else {
                WindowInsetsHelper.applyInsets(InsetsListener(binding.rootView, InsetMode.FULL))
            }
        }

        // The "browser" kind skips the state mapping and the store-package check below: it always
        // hides the store button and focuses close.
        if (intent.getStringExtra("webview_kind") == "browser") {
            binding.title.setText(R.string.browser_engine_unavailable_title)
            binding.message.setText(R.string.browser_engine_unavailable_message)
            binding.openStoreBtn.visibility = View.GONE
            binding.closeBtn.requestFocus()
        } else {
            // An absent or unknown kind falls back to the not-installed screen.
            when (intent.getStringExtra("webview_kind")?.let { kind ->
                when (kind) {
                    "unusable" -> WebViewUnusable(
                        intent.getStringExtra("webview_provider_package"), WebViewFailureReason.BROKEN
                    )
                    "restart_required" -> WebViewRestartRequired(
                        intent.getStringExtra("webview_provider_package")
                    )
                    "missing" -> WebViewNotInstalled(
                        intent.getStringExtra("webview_store_package").orEmpty()
                    )
                    "outdated" -> WebViewOutdated(
                        intent.getIntExtra("webview_major_version", 0),
                        intent.getStringExtra("webview_provider_package").orEmpty(),
                        intent.getIntExtra("webview_min_major_version", 0),
                        intent.getStringExtra("webview_version_name").orEmpty()
                    )
                    else -> WebViewNotInstalled()
                }
            } ?: WebViewNotInstalled()) {
                is WebViewVersionState, is WebViewOutdated -> {
                    // The version name is read from the intent again and fills the message
                    // placeholder; for example "webview_version_name" = "90.0" gives that text,
                    // and an absent extra gives an empty string.
                    binding.title.setText(R.string.webview_old_version_title)
                    binding.message.text = getString(
                        R.string.webview_old_version_message,
                        intent.getStringExtra("webview_version_name").orEmpty()
                    )
                }
                is WebViewNotInstalled -> {
                    // Reached for "missing", for any unknown kind and when the extra is absent.
                    // The store button stays visible here unless the check below hides it.
                    binding.title.setText(R.string.webview_not_installed_title)
                    binding.message.setText(R.string.webview_not_installed_message)
                }
                is WebViewUnusable, is WebViewLegacyUnusable -> {
                    // Unusable states hide the store button whatever store package was passed.
                    binding.title.setText(R.string.webview_unusable_title)
                    binding.message.setText(R.string.webview_unusable_message)
                    binding.openStoreBtn.visibility = View.GONE
                }
                is WebViewRestartRequired -> {
                    binding.title.setText(R.string.webview_restart_required_title)
                    binding.message.setText(R.string.webview_restart_required_message)
                    binding.openStoreBtn.visibility = View.GONE
                }
            }

            // This runs after the state mapping, so even the not-installed and outdated screens
            // lose the store button when "webview_store_package" is null, empty or only
            // whitespace.
            if (intent.getStringExtra("webview_store_package").isNullOrBlank()) {
                binding.openStoreBtn.visibility = View.GONE
            }

            // Focus goes to the store button only if every earlier step left it visible. Otherwise
            // it goes to close, so one of the two buttons always starts focused.
            if (binding.openStoreBtn.visibility == View.VISIBLE)
                binding.openStoreBtn.requestFocus()
            else
                binding.closeBtn.requestFocus()
        }

        // Listeners are attached even when the store button is gone. Code 0 marks the store button
        // and 1 the close button.
        binding.openStoreBtn.setOnClickListener(ActionClickListener(this, 0.toByte()))
        binding.closeBtn.setOnClickListener(ActionClickListener(this, 1.toByte()))
    }
}
