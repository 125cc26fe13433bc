/*
 * Base screen that shows whether the package named by a subclass through targetPackage is
 * installed, and enables the matching buttons. onCreateView binds the required views, and
 * onViewCreated attaches one listener type with codes 0, 1 and 2 and hides the hide button.
 * onResume queries PackageManager each time the screen returns, so the shown state is rebuilt on
 * every resume. binding lives from onCreateView to onDestroyView, and onViewCreated and onResume
 * force-unwrap it.
 */
package com.torlelio.superapp.shared.premiumactivation.v2

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.component.TextView
import com.torlelio.nextui.scroll.LazyContentView
import unnamed.AppLicenseClickListener
import unnamed.BaseFragment
import unnamed.Failures
import unnamed.ViewBundle
import unnamed.ViewFinder

abstract class AppLicenseFragment : BaseFragment() {

  /**
   * Holds the root plus the active, get_app_info, hide, install and open views; its info field is
   * the get_app_info text, not the view with id info.
   */
  @JvmField
  var binding: ViewBundle? = null

  // Package whose installation state this screen shows
  abstract val targetPackage: String

  /**
   * These lifecycle methods are final, so subclasses cannot change them.
   */
  final override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    val view = inflater.inflate(R.layout.v2_fragment_nexechgold_app_licenses, container, false)
    // Tracks the id of the view that is looked up, for the error message
    var missingId = R.id.active_btn
    // Lookup order is active_btn, content, get_app_info, hide_application_btn, info, install_btn,
    // open_app_btn, and missingId names the first missing one. The content and info views are only
    // checked for presence and are not kept.
    val active = ViewFinder.findChildViewById(view, R.id.active_btn) as Button?
    if (active != null) {
      missingId = R.id.content
      if ((ViewFinder.findChildViewById(view, R.id.content) as LinearLayout?) != null) {
        missingId = R.id.get_app_info
        val info = ViewFinder.findChildViewById(view, R.id.get_app_info) as TextView?
        if (info != null) {
          missingId = R.id.hide_application_btn
          val hide = ViewFinder.findChildViewById(view, R.id.hide_application_btn) as Button?
          if (hide != null) {
            missingId = R.id.info
            if ((ViewFinder.findChildViewById(view, R.id.info) as TextView?) != null) {
              missingId = R.id.install_btn
              val install = ViewFinder.findChildViewById(view, R.id.install_btn) as Button?
              if (install != null) {
                missingId = R.id.open_app_btn
                val open = ViewFinder.findChildViewById(view, R.id.open_app_btn) as Button?
                if (open != null) {
                  val root = view as LazyContentView
                  binding = ViewBundle(root, active, info, hide, install, open)
                  return root
                }
              }
            }
          }
        }
      }
    }
    Failures.raiseMissingView(
      "Missing required view with ID: " + view.resources.getResourceName(missingId)
    )
    return null
  }

  final override fun onDestroyView() {
    // Cleared after super, and from here on views are no longer reachable through binding.
    super.onDestroyView()
    binding = null
  }

  final override fun onResume() {
    super.onResume()

    val app = targetPackage
    val packageManager = requireContext().packageManager
    // getPackageInfo with flags 0 serves only as an existence test, and NameNotFoundException
    // means not installed.
    val isInstalled = try {
      packageManager.getPackageInfo(app, 0)
      true
    } catch (_: PackageManager.NameNotFoundException) {
      false
    }

    // When installed, info shows app_installed, the install button is gone, and active and open
    // are enabled at full opacity. When not installed, install is visible, and active and open are
    // disabled and drawn at half opacity.
    binding!!.apply {
      (info as TextView).text = getString(
        if (isInstalled) R.string.app_installed else R.string.app_not_installed
      )
      (install as Button).visibility = if (isInstalled) View.GONE else View.VISIBLE
      (active as Button).apply {
        isEnabled = isInstalled
        alpha = if (isInstalled) 1F else 0.5F
      }
      (open as Button).apply {
        isEnabled = isInstalled
        alpha = if (isInstalled) 1F else 0.5F
      }
    }
  }

  final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Codes 0, 1 and 2 mark the install, active and open buttons for the shared listener type; the
    // hide button is always hidden.
    binding!!.apply {
      (install as Button).setOnClickListener(AppLicenseClickListener(this@AppLicenseFragment, 0))
      (active as Button).setOnClickListener(AppLicenseClickListener(this@AppLicenseFragment, 1))
      (open as Button).setOnClickListener(AppLicenseClickListener(this@AppLicenseFragment, 2))
      (hide as Button).visibility = View.GONE
    }
  }
}
