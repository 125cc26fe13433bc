/*
 * Shows a full-screen QR screen for installing the mobile app, and only when a feature flag is on.
 * onCreate inflates the layout and requires the close button and the QR image. It wraps them in a
 * binding, sets the layout as content and closes the screen on any tap of the root. If app info
 * for the mobile package is found, an InstallQrLoader runs with the binding on the lifecycle
 * scope; otherwise the activity finishes.
 */
package com.torlelio.superapp.shared.promotion.v2.install

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.component.ShapeableImageView
import com.torlelio.nextui.scroll.LazyContentView
import com.torlelio.superapp.shared.navigation.activity.BaseActivity
import kotlinx.coroutines.launch
import unnamed.AppPackage
import unnamed.DeviceUtils
import unnamed.FeatureFlags
import unnamed.FlagReader
import unnamed.InstallQrBinding
import unnamed.InstallQrLoader
import unnamed.Logger
import unnamed.UiMode
import unnamed.ViewFinder

class InstallMobileAppQrActivity : BaseActivity() {
    private val style = UiMode.MODERN
    override fun uiMode(): UiMode {
        return style
    }

    private lateinit var binding: InstallQrBinding
    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With the flag off, the activity finishes before any layout is inflated.
        if (!FlagReader.read(FeatureFlags.installQr)) {
            finish(); return
        }

        val view = layoutInflater.inflate(
            R.layout.v2_activity_install_mobile_qr,
            null,
            false
        )

        val closeButton = ViewFinder.findChildView<Button>(view, R.id.close_button)
        // A missing view is logged and onCreate returns before binding is assigned and before any
        // content view is set.
        if (closeButton == null) {
            Logger.error(
                "Missing required view with ID: " +
                        view.resources.getResourceName(R.id.close_button)
            )
            return
        }

        val qrCode = ViewFinder.findChildView<ShapeableImageView>(view, R.id.qr_code)
        if (qrCode == null) {
            Logger.error(
                "Missing required view with ID: " +
                        view.resources.getResourceName(R.id.qr_code)
            )
            return
        }

        // The cast throws ClassCastException if the layout root is not a LazyContentView.
        binding = InstallQrBinding(
            view as LazyContentView,
            closeButton,
            qrCode
        )
        view.apply { setContentView(view) }

        binding.root.setOnClickListener { finish() }

        // On a television the root takes focus, so key input from the remote reaches the root's
        // click listener.
        if (DeviceUtils.isTelevision(this)) {
            binding.root.requestFocus()
        }

        val packageName = packageName

        // The return inside let is a non-local return from onCreate, so finish() below runs only
        // when no app info is found. The launched load is tied to the activity's lifecycle scope.
        ViewFinder.findAppInfo(AppPackage.MOBILE_APP, packageName)
            ?.let { appInfo ->
                lifecycleScope.launch { InstallQrLoader(binding, appInfo).load() }
                return
            }

        finish()
    }
}
