/*
 * Shows a QR code screen for the mobile app when the SHOW_INSTALL_MOBILE_APP flag is true, and
 * otherwise finishes at once. It binds the close button and QR image, sets them as content and
 * wires the close button. It then looks up the AppPackage.MOBILE_APP info and launches
 * InstallQrLoader in a scope from the activity lifecycle. If that info is missing, the activity
 * finishes.
 */
package com.torlelio.superapp.shared.promotion.install

import android.os.Bundle
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.component.ShapeableImageView
import com.torlelio.nextui.scroll.LazyContentView
import com.torlelio.superapp.shared.navigation.activity.BaseActivity
import unnamed.AppPackage
import unnamed.ClickHandler
import unnamed.CoroutineLauncher
import unnamed.DeviceUtils
import unnamed.Failures
import unnamed.FeatureFlags
import unnamed.FlagReader
import unnamed.InstallQrBinding
import unnamed.InstallQrLoader
import unnamed.LifecycleScopes
import unnamed.UiMode
import unnamed.ViewFinder

class InstallMobileAppQrActivity : BaseActivity() {

  lateinit var binding: InstallQrBinding

  override val uiMode: UiMode = UiMode.LEGACY

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The flag value is cast to Boolean before it is tested.
    if (!(FlagReader.read(FeatureFlags.SHOW_INSTALL_MOBILE_APP) as Boolean)) {
      finish()
      return
    }

    // Inflated without a parent, because setContentView attaches it below.
    val view = layoutInflater.inflate(R.layout.activity_install_mobile_qr, null, false)
    // Tracks the id of the view that is looked up, for the error message
    var missingId = R.id.close_button
    val closeButton = ViewFinder.findChildViewById(view, R.id.close_button) as Button?
    if (closeButton != null) {
      val root = view as LazyContentView
      // If this lookup fails, missingId switches to qr_code below, so the error names the view
      // that was actually absent.
      val qrCode = ViewFinder.findChildViewById(view, R.id.qr_code) as ShapeableImageView?
      if (qrCode != null) {
        binding = InstallQrBinding(root, closeButton, qrCode)
        setContentView(root)
        binding.closeButton.setOnClickListener(ClickHandler(this, 23))

        // On legacy TV devices the close button starts with focus.
        if (DeviceUtils.isLegacyTv(this)) {
          binding.closeButton.requestFocus()
        }

        val app =
          ViewFinder.findAppInfo(AppPackage.MOBILE_APP, packageName)
        if (app == null) {
          finish()
          return
        }
        CoroutineLauncher.launch(
          LifecycleScopes.scopeOf(lifecycle),
          null,
          null,
          InstallQrLoader(this, app, null, 5),
          3
        )
        // This return skips the missing-view failure below.
        return
      }
      missingId = R.id.qr_code
    }
    Failures.raiseMissingView(
      "Missing required view with ID: " + view.resources.getResourceName(missingId)
    )
  }

  companion object {
    const val INITIAL_VALUE = 0
  }
}
