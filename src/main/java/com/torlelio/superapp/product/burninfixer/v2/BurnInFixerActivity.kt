/*
 * Hosts the burn-in fixer's main navigation screen. onCreate exits early when the appearance flag
 * is off. Otherwise it inflates the shell with a fixed wallpaper, binds the required views,
 * attaches the navigation graph to the nav host, applies insets and the toolbar state, and starts
 * a startup check on the lifecycle's coroutine scope. The toolbar manager created during onCreate
 * is used later by the options-menu callbacks, so those callbacks depend on onCreate having
 * reached that point. onResume repeats the flag check and then refreshes preferences.
 */
package com.torlelio.superapp.product.burninfixer.v2

import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.LinearLayout
import androidx.fragment.app.FragmentContainerView
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.GlassCardLayout
import com.torlelio.nextui.component.ShapeableImageView
import com.torlelio.superapp.shared.navigation.activity.BaseNavigationActivity
import unnamed.AppAppearance
import unnamed.AppIdProvider
import unnamed.AppPreferences2
import unnamed.AppShell
import unnamed.BurnInFixerBinding
import unnamed.CoroutineLauncher
import unnamed.DeviceUtils
import unnamed.StartupCheck
import unnamed.ExceptionUtils
import unnamed.FlagReader
import unnamed.IconDefault
import unnamed.IconSuperApp
import unnamed.InsetMode
import unnamed.InsetTarget
import unnamed.LifecycleScope
import unnamed.ShellConfig
import unnamed.ToolbarManager
import unnamed.ToolbarState
import unnamed.UiMode
import unnamed.ViewFinder
import unnamed.WindowInsetsHelper

class BurnInFixerActivity : BaseNavigationActivity() {

  lateinit var appShell: AppShell

  lateinit var binding: BurnInFixerBinding

  lateinit var toolbarManager: ToolbarManager

  override val uiStyle: UiMode = UiMode.MODERN

  @JvmField
  val hostActivity = this

  override val hasStartupSequence = true

  val statusBarVisible = true

  val navBarVisible = true

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    if (!FlagReader.isEnabled(AppAppearance.flag)) {
      finish()
      return
    }

    // copy leaves the shared defaultConfig untouched, so only this screen's shell gets the
    // abstract wallpaper.
    appShell = inflateScreen(defaultConfig.copy(wallpaper = R.drawable.abstract_wallpaper_01))

    val rootView = appShell.rootView()
    layoutInflater.inflate(R.layout.v2_activity_main_burninfixer, rootView)

    // Bind the inflated views; the id of the first missing required view is reported.
    var missingId = R.id.action_close_promo
    val actionClosePromo = ViewFinder.findChildViewById(rootView, R.id.action_close_promo) as ShapeableImageView?
    if (actionClosePromo != null) {
      // missingId is advanced just before each required lookup. For example, if the close-promo
      // view is found but the promo button is not, the error names action_superapp_promo_btn.
      missingId = R.id.action_superapp_promo_btn
      val actionSuperappPromoBtn =
        ViewFinder.findChildViewById(rootView, R.id.action_superapp_promo_btn) as GlassCardLayout?
      if (actionSuperappPromoBtn != null) {
        val baseUi = ViewFinder.findChildViewById(rootView, R.id.base_ui) as LinearLayout?
        missingId = R.id.nav_host_main
        val navHostMain = ViewFinder.findChildViewById(rootView, R.id.nav_host_main) as FragmentContainerView?
        if (navHostMain != null) {
          binding = BurnInFixerBinding(actionClosePromo, actionSuperappPromoBtn, navHostMain, 17.toByte())

          // This runs only after the nav_host_main container has been confirmed present.
          setupNavHost(R.id.nav_host_main, R.navigation.v2_burn_in_fixer_nav_graph)

          val activity = hostActivity
          toolbarManager = ToolbarManager(activity)

          // Apply window insets
          if (!DeviceUtils.isTvDevice(activity)) {
            // TV devices skip inset handling entirely. On API 30 and above the top inset goes to
            // the coordinator and the bottom inset to the nav host. Older versions apply full
            // insets to the coordinator alone.
            if (Build.VERSION.SDK_INT >= 30) {
              WindowInsetsHelper.applyInsets(
                InsetTarget(appShell.coordinator, InsetMode.TOP_ONLY),
                InsetTarget(binding.navHostMain as FragmentContainerView, InsetMode.BOTTOM_ONLY),
              )
            } else {
              WindowInsetsHelper.applyInsets(InsetTarget(appShell.coordinator, InsetMode.FULL))
            }
          }

          appShell.attach(this)

          // The navigation icon depends on the running app id: the super-app icon when it equals
          // the hard-coded id, the default icon otherwise.
          appShell.applyToolbarState(
            ToolbarState(
              title = getString(R.string.burn_in_fixer_app_name),
              navigationIcon = if (AppIdProvider.get(this) == "com.torlelio.superapp") IconSuperApp else IconDefault,
            ),
          )

          // The startup check runs in a coroutine scoped to this activity's lifecycle.
          CoroutineLauncher.launch(
            LifecycleScope.coroutineScope(lifecycle), null, null,
            StartupCheck(this, null, 6), 6,
          )
          // The success path returns here. Reaching the line below means a required view was null.
          return
        }
      }
    }
    // Reports the resource name of missingId, which is the first required view that was not found.
    ExceptionUtils.throwNullPointer("Missing required view with ID: " + rootView.resources.getResourceName(missingId))
  }

  override fun onResume() {
    super.onResume()
    // Checked on every resume, so the screen closes if the flag was switched off while it was in
    // the background.
    if (!FlagReader.isEnabled(AppAppearance.flag)) {
      finish()
      return
    }

    AppPreferences2.refresh(this, false)
  }

  /**
   * True unless the app id equals the hard-coded id, which mirrors the icon choice in onCreate.
   */
  override val needsPostCreateWallpaper: Boolean get() = AppIdProvider.get(hostActivity) != "com.torlelio.superapp"

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    // When onCreate finished early because the flag was off, toolbarManager was never assigned and
    // touching it would throw. Returning false shows no menu instead.
    if (isFinishing) return false
    toolbarManager.inflate(menu)
    return true
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    // Items the toolbar manager does not claim fall through to the base class.
    return if (toolbarManager.handle(item.itemId)) {
      true
    } else {
      super.onOptionsItemSelected(item)
    }
  }

  fun isPromoCardEnabled(): Boolean = false

  companion object {

    /**
     * Shared across instances; onCreate only ever uses a copy of it.
     */
    @JvmField
    val defaultConfig = ShellConfig()
  }
}
