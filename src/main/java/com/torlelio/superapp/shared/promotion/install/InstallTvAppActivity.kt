/*
 * Screen that promotes the TV app when the SHOW_INSTALL_TV_APP flag is true, and otherwise
 * finishes at once. It builds an AppShell from DEFAULT_CONFIG and adds the layout to its content
 * group. It applies top-only insets, attaches the shell and sets a toolbar with the install title
 * and info icon. The open-store button then gets a listener carrying the AppPackage.TV_APP info,
 * or the activity finishes if there is none.
 */
package com.torlelio.superapp.shared.promotion.install

import android.os.Bundle
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.scroll.LazyContentView
import com.torlelio.superapp.shared.navigation.activity.BaseActivity
import unnamed.AppPackage
import unnamed.AppShell
import unnamed.Failures
import unnamed.FeatureFlags
import unnamed.FlagReader
import unnamed.HistoryDataSource
import unnamed.IconModern
import unnamed.InsetMode
import unnamed.InsetsListener
import unnamed.OpenStoreClickListener
import unnamed.ShellConfig
import unnamed.ToolbarState
import unnamed.UiMode
import unnamed.ViewFinder
import unnamed.WindowInsetsHelper

class InstallTvAppActivity : BaseActivity() {

  /**
   * Wraps only the open-store button, which is read back as binding.value.
   */
  lateinit var binding: HistoryDataSource
  lateinit var appShell: AppShell

  override val uiMode: UiMode = UiMode.LEGACY

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    if (!(FlagReader.read(FeatureFlags.SHOW_INSTALL_TV_APP) as Boolean)) {
      finish()
      return
    }

    // appShell must be assigned before contentGroup and insetsGroup are called on it.
    appShell = inflateScreen(DEFAULT_CONFIG)
    val group = appShell.contentGroup()
    // The group is passed for layout parameters only, with attachToRoot false, and the view is
    // then added explicitly.
    val view = layoutInflater.inflate(
      R.layout.activity_install_tv_app,
      group,
      false
    )
    group.addView(view)
    val button = ViewFinder.findChildViewById(view, R.id.open_play_store_button) as Button?
    if (button != null) {
      // The inflated root is expected to be a LazyContentView
      view as LazyContentView
      binding = HistoryDataSource(button, 2)
      WindowInsetsHelper.applyInsets(InsetsListener(appShell.insetsGroup(), InsetMode.TOP_ONLY))
      appShell.attach(this)
      appShell.setToolbarState(
        ToolbarState(getString(R.string.action_install_tv_app), icon = IconModern.MODERN_INFO)
      )

      val app =
        ViewFinder.findAppInfo(AppPackage.TV_APP, packageName)
      // Finishes after the toolbar is set, and the button never gets a listener.
      if (app == null) {
        finish()
        return
      }
      (binding.value as Button).setOnClickListener(OpenStoreClickListener(this, app, 25))
      return
    }
    // Reached only when open_play_store_button is absent.
    Failures.raiseMissingView(
      "Missing required view with ID: " +
        view.resources.getResourceName(R.id.open_play_store_button)
    )
  }

  /**
   * Returning true reports the back request as handled after finishing.
   */
  override fun onBackRequested(): Boolean {
    finish()
    return true
  }

  companion object {
    @JvmField
    val DEFAULT_CONFIG = ShellConfig()
  }
}
