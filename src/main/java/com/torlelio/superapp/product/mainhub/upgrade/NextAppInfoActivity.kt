/*
 * Shows an upgrade or promotion screen and closes at once when its feature flag is off. The shell
 * from inflateScreen hosts the main layout. If the shell offers a detail container, a detail
 * layout goes there; otherwise an actions bar with promotion and watch buttons is attached above
 * the chrome. Window insets are then chosen by flag, device type, SDK level and which panes exist.
 * After that come the toolbar, a promotion label based on whether a package is installed, and
 * watch button visibility. Both buttons are later looked up across the whole window by id and must
 * exist, or checkNotNull throws.
 */
package com.torlelio.superapp.product.mainhub.upgrade

import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.scroll.LazyContentView
import com.torlelio.superapp.shared.navigation.activity.BaseActivity
import unnamed.ActionsBinding
import unnamed.AppFlags
import unnamed.AppShell
import unnamed.DetailBinding
import unnamed.DeviceUtils
import unnamed.DisplayFlags
import unnamed.FlagReader
import unnamed.InflaterHolder
import unnamed.InsetsListener
import unnamed.InsetsMode
import unnamed.PhoneToolbarIcon
import unnamed.SessionRepository
import unnamed.ShellConfig
import unnamed.TabletToolbarIcon
import unnamed.ToolbarState
import unnamed.UiMode
import unnamed.UpgradeClickListener
import unnamed.ViewFinder2
import unnamed.ViewPlacement
import unnamed.WindowInsetsHelper

class NextAppInfoActivity : BaseActivity() {

  // MUTABLE STATE AND PROPERTIES
  lateinit var binding: InflaterHolder
  lateinit var appShell: AppShell

  /**
   * Once onCreate gets past the flag check, exactly one of these two is set: detailBinding when a
   * detail container exists, actionsBinding otherwise.
   */
  var detailBinding: DetailBinding? = null
  var actionsBinding: ActionsBinding? = null

  override val uiMode: UiMode = UiMode.LEGACY

  val hostActivity: NextAppInfoActivity = this

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // This returns before appShell is assigned, so nothing after this point may run when the flag
    // is off.
    if (!FlagReader.read(AppFlags.nextAppInfo)) {
      finish()
      return
    }

    val resultScreen = inflateScreen(DEFAULT_SCREEN_CONFIG)
    appShell = resultScreen

    var layoutInflater = getLayoutInflater()
    var rootView = resultScreen.contentContainer()
    // The main layout is attached directly into the shell's content container.
    layoutInflater.inflate(R.layout.activity_nextapp_info, rootView)


    val contentView = ViewFinder2.find(rootView, R.id.content) as LazyContentView?

    val navHostMain = ViewFinder2.find(rootView, R.id.nav_host_main) as LinearLayout?

    val btnPromotion = ViewFinder2.find(rootView, R.id.promotion_btn) as Button?

    val btnWatch = ViewFinder2.find(rootView, R.id.watch_btn) as Button?

    binding = InflaterHolder(navHostMain)
    // The detail layout is inflated unattached and then added to the container by hand.
    val detailRv: DetailBinding? = resultScreen.detailContainer()?.let { container ->
      val inflated = getLayoutInflater().inflate(R.layout.activity_nextapp_info_detail, container, false)
      container.addView(inflated)
      if (inflated == null) {
        throw NullPointerException("rootView")
      }
      DetailBinding(inflated as LazyContentView)
    }
    detailBinding = detailRv
    // With no detail container, the actions bar is built instead. Both buttons are required, and a
    // missing one throws with the resource name in the message.
    if (detailRv == null) {
      val actionsRoot = getLayoutInflater().inflate(R.layout.activity_nextapp_info_actions, resultScreen.rootContainer(), false)
      val held_promotion_btn = ViewFinder2.find(actionsRoot, R.id.promotion_btn) as Button?
      if (held_promotion_btn == null) {
        throw NullPointerException("Missing required view with ID: " + actionsRoot.getResources().getResourceName(R.id.promotion_btn))
      }
      val actionsHolder = actionsRoot as LinearLayout
      val held_watch_btn = ViewFinder2.find(actionsRoot, R.id.watch_btn) as Button?
      if (held_watch_btn == null) {
        throw NullPointerException("Missing required view with ID: " + actionsRoot.getResources().getResourceName(R.id.watch_btn))
      }
      val actionsBinding = ActionsBinding(actionsHolder, actionsHolder)
      // The bar is attached at the shell's root level above the chrome, not inside the content
      // container.
      resultScreen.attachView(actionsBinding.root, ViewPlacement.ABOVE_CHROME)
      this.actionsBinding = actionsBinding
    }
    val windowInsetsEnabled = FlagReader.read(DisplayFlags.windowInsets)
    // Insets are applied only with the flag on and on non-tablet devices. On tablets this block is
    // skipped entirely.
    if (windowInsetsEnabled && !DeviceUtils.isTablet(hostActivity)) {
	  if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
		val nav_host_detail_view = findViewById<View>(R.id.nav_host_detail)
		val pane_detail_view = findViewById<View>(R.id.pane_detail)
		val pane_storage_view = findViewById<View>(R.id.pane_storage)
        val mode = InsetsMode.TOP_ONLY
        // findViewById searches the whole window, so finding any one of the three panes selects
        // the pane branch. For example, a phone layout with no panes gets a top inset on the root
        // and a bottom inset on the actions bar, and that bar may be null here.
        if (nav_host_detail_view == null && pane_detail_view == null && pane_storage_view == null) {
          // No detail/storage panes → 底部按钮栏需要 bottom inset
          WindowInsetsHelper.applyInsets(
            InsetsListener(resultScreen.rootContainer() ,mode), InsetsListener(actionsBinding?.root ,InsetsMode.BOTTOM_ONLY))
        } else {
          // With panes present, the main host and the detail root each get the tablet bottom
          // inset.
          WindowInsetsHelper.applyInsets(InsetsListener(resultScreen.rootContainer() ,mode), InsetsListener(binding.root, InsetsMode.TABLET_BOTTOM_ONLY), InsetsListener(detailBinding?.root, InsetsMode.TABLET_BOTTOM_ONLY))
        }
	  } else {
		// Below API level R, the root receives full insets through the legacy path.
		WindowInsetsHelper.applyLegacyInsets(InsetsListener(resultScreen.rootContainer(), InsetsMode.FULL))
      }
    }

    appShell.setUp(this)
	
    // The navigation icon type follows the same tablet check used for insets.
    appShell.setToolbar(ToolbarState(title=getString(R.string.superapp_upgrade_btn), navigationIcon = if (DeviceUtils.isTablet(hostActivity)) TabletToolbarIcon.DEFAULT else PhoneToolbarIcon.DEFAULT))
    val packageManager: PackageManager = getPackageManager()
    try {
      // The package lookup serves as an installed check. If it succeeds, the button reads "open
      // app"; NameNotFoundException falls through to the pre-order or download label, depending on
      // a flag.
      packageManager.getPackageInfo("com.torlelio.superapp", 0)
      getPromotionButton().setText(getString(R.string.superapp_open_app_btn))
    } catch (e: PackageManager.NameNotFoundException) {
      SessionRepository.getInstance()
      if (FlagReader.read(AppFlags.preOrder)) {
        getPromotionButton().setText(getString(R.string.superapp_pre_order_btn))
      } else {
        getPromotionButton().setText(getString(R.string.superapp_download_btn))
      }
    }

    // The promotion button uses code 0 and the watch button uses code 1, both through the same
    // listener type.
    getPromotionButton().setOnClickListener(UpgradeClickListener(this, 0))
    SessionRepository.getInstance()
    val _visibility = if (FlagReader.read(AppFlags.watchButton)) View.VISIBLE else View.GONE
    // checkNotNull throws IllegalStateException if no watch_btn view is anywhere in the window.
    val widget_season_btn = checkNotNull(this.findViewById<View>(R.id.watch_btn)) as TextView
    widget_season_btn.setVisibility(_visibility)
    widget_season_btn.setOnClickListener(UpgradeClickListener(this, 1))
  }

  fun getPromotionButton(): TextView {
    // The button is looked up fresh on every call instead of being cached, and the call throws if
    // it is absent.
    return checkNotNull(findViewById<View>(R.id.promotion_btn)) as TextView
  }

  companion object {
	/**
	 * A single default shell configuration is shared by every instance of this activity.
	 */
	val DEFAULT_SCREEN_CONFIG = ShellConfig()
	
  }
}
