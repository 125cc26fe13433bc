/*
 * Shows a full-screen notice explaining why the web engine can't be used, with the reason taken
 * from string extras on the launching intent. onCreate inflates the layout by hand, looks up each
 * required child view, builds the binding from them and sets it as content, then may attach
 * window-insets listeners. The "webview_kind" extra picks the title and message, and other extras
 * supply the version name and the store package. A store button opens a market page for that
 * package, a close button finishes the activity, and focus goes to whichever of the two stays
 * visible.
 */
package com.torlelio.superapp.product.quicksearch.browser.availability

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.LinearLayout
import androidx.core.view.isVisible
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.component.TextView
import com.torlelio.superapp.shared.navigation.activity.BaseActivity
import unnamed.ActivityWebViewUnavailableBinding
import unnamed.DeviceUtils
import unnamed.InsetMode
import unnamed.InsetsListener
import unnamed.UiMode
import unnamed.ViewFinder
import unnamed.WebViewLegacyUnusable
import unnamed.WebViewNotInstalled
import unnamed.WebViewRestartRequired
import unnamed.WebViewUnusable
import unnamed.WebViewUnusableReason
import unnamed.WebViewUpdateRequired
import unnamed.WebViewVersionState
import unnamed.WindowInsetsHelper

class WebViewUnavailableActivity : BaseActivity() {
    private lateinit var binding: ActivityWebViewUnavailableBinding
    override val edgeToEdgeMode = UiMode.LEGACY
    private val activity = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated with no parent and not attached; the root must be a LinearLayout, since it is
        // cast to one further down and any other root type fails with a ClassCastException.
        val view = layoutInflater.inflate(R.layout.activity_webview_unavailable, null, false)

        // Every view of the layout is required.
        fun missingView(id: Int): Nothing =
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // Any lookup that returns null goes to missingView, which throws a NullPointerException
        // naming the resource, so the binding is never built with a null view.
        val closeButton = ViewFinder.findChildViewById(view, R.id.close_btn) as Button?
                ?: missingView(R.id.close_btn)
        val layout = view as LinearLayout
        val message = ViewFinder.findChildViewById(view, R.id.message) as TextView?
                ?: missingView(R.id.message)
        val openStoreButton = ViewFinder.findChildViewById(view, R.id.open_store_btn) as Button?
                ?: missingView(R.id.open_store_btn)
        val title = ViewFinder.findChildViewById(view, R.id.title) as TextView?
                ?: missingView(R.id.title)
        binding = ActivityWebViewUnavailableBinding(layout, closeButton, layout, message, openStoreButton, title)
        setContentView(layout)
        // Insets listeners are attached only when needsInsetsPadding returns false; on Android 11
        // (API 30) and later the listener goes on contentLayout, on older versions on root.
        if (!DeviceUtils.needsInsetsPadding(activity)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowInsetsHelper.applyListeners(
                        InsetsListener(
                                binding.contentLayout,
                                InsetMode.FULL,
                        ),
                )
            } else {
                WindowInsetsHelper.applyListeners(
                        InsetsListener(
                                binding.root,
                                InsetMode.FULL,
                        ),
                )
            }
        }

        // The "browser" kind uses its own strings and always hides the store button, whatever the
        // other extras say, so only the close button is left to focus.
        if (intent.getStringExtra("webview_kind") == "browser") {
            binding.title.setText(R.string.browser_engine_unavailable_title)
            binding.message.setText(R.string.browser_engine_unavailable_message)
            binding.openStoreButton.isVisible = false
            binding.closeButton.requestFocus()
        } else {
            // Turns the kind extra into a state object; an absent or unknown kind becomes
            // WebViewNotInstalled with no store package, missing string extras become "" where a
            // default is given, and missing int extras become 0.
            val webView =
                    when (intent.getStringExtra("webview_kind")) {
                        "unusable" ->
                                WebViewUnusable(
                                        intent.getStringExtra("webview_provider_package"),
                                        WebViewUnusableReason.BROKEN,
                                )
                        "outdated" ->
                                WebViewVersionState(
                                        intent.getIntExtra("webview_major_version", 0),
                                        intent.getStringExtra("webview_provider_package") ?: "",
                                        intent.getIntExtra("webview_min_major_version", 0),
                                        intent.getStringExtra("webview_version_name") ?: "",
                                )
                        "missing" -> WebViewNotInstalled(intent.getStringExtra("webview_store_package") ?: "")
                        "restart_required" ->
                                WebViewRestartRequired(intent.getStringExtra("webview_provider_package"))
                        else -> WebViewNotInstalled()
                    }
            // Chooses the strings for each state; for "outdated" the message is formatted with the
            // version name extra, which is an empty string when the extra is absent.
            when (webView) {
                is WebViewUpdateRequired, is WebViewVersionState -> {
                    binding.title.setText(R.string.webview_old_version_title)
                    binding.message.text =
                            getString(
                                    R.string.webview_old_version_message,
                                    intent.getStringExtra("webview_version_name") ?: "",
                            )
                }
                is WebViewNotInstalled -> {
                    binding.title.setText(R.string.webview_not_installed_title)
                    binding.message.setText(R.string.webview_not_installed_message)
                }
                is WebViewUnusable, is WebViewLegacyUnusable -> {
                    binding.title.setText(R.string.webview_unusable_title)
                    binding.message.setText(R.string.webview_unusable_message)
                    binding.openStoreButton.isVisible = false
                }
                is WebViewRestartRequired -> {
                    binding.title.setText(R.string.webview_restart_required_title)
                    binding.message.setText(R.string.webview_restart_required_message)
                    binding.openStoreButton.isVisible = false
                }
            }
            // This check runs after the branch above, so a null or blank store package hides the
            // button even for states that keep it, such as "outdated" or "missing".
            if (intent.getStringExtra("webview_store_package").isNullOrBlank()) {
                binding.openStoreButton.isVisible = false
            }
            // Focus the button that's visible.
            if (binding.openStoreButton.isVisible) {
                binding.openStoreButton.requestFocus()
            } else {
                binding.closeButton.requestFocus()
            }
        }
        binding.openStoreButton.setOnClickListener {
            startActivity(
                    Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + intent.getStringExtra("webview_store_package")),
                    ),
            )
        }

        binding.closeButton.setOnClickListener {
            finish()
        }
    }

    companion object {
        val DEFAULT_STATE = 0
    }
}
