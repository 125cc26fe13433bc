/*
 * Builds a flag-gated lifetime subscription screen inside an AppShell. onCreate inflates the main
 * content and checks that its required views exist. It then builds one of two action layouts: a
 * detail pane when the shell offers a detail container, otherwise an actions overlay on the
 * coordinator. After that it applies insets, attaches the shell, sets the toolbar and starts a
 * BillingCollector in the lifecycle scope. findRequiredView later looks up views by id across the
 * shell, the detail pane and the content container. The options menu is delegated to an
 * OptionsMenuDelegate, which is created only if onCreate gets that far.
 */
package com.torlelio.superapp.shared.subscription.v2.screen

import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.component.ButtonToggleGroup
import com.torlelio.nextui.component.LoadingIndicator
import com.torlelio.nextui.component.TextView
import com.torlelio.nextui.scroll.LazyContentView
import com.torlelio.superapp.shared.navigation.activity.BaseActivity
import unnamed.ActionsBinding2
import unnamed.AnalyticsEvent
import unnamed.AppHolder
import unnamed.AppIdProvider
import unnamed.AppShell
import unnamed.BillingCollector
import unnamed.CoroutineLauncher
import unnamed.DeviceUtils
import unnamed.DetailBinding
import unnamed.FlagReader
import unnamed.IconDefault
import unnamed.IconModern
import unnamed.InsetMode
import unnamed.InsetsListener
import unnamed.LifecycleScope
import unnamed.LifetimeBinding
import unnamed.Logger
import unnamed.OptionsMenuDelegate
import unnamed.OptionsMenuHost
import unnamed.SecondaryFlags
import unnamed.ShellConfig
import unnamed.ToolbarState
import unnamed.UiMode
import unnamed.ViewFinder
import unnamed.ViewPlacement
import unnamed.WindowInsetsHelper

public class SubscriptionLifetimeActivity : BaseActivity(), OptionsMenuHost {
    override val uiMode: UiMode = UiMode.MODERN
    /**
     * Computed when the activity object is constructed, so AppHolder.application must be set by
     * then; otherwise an error is logged and a NullPointerException is thrown.
     */
    val appId: String = run {
        val app = AppHolder.application
        if (app == null) {
            Logger.error("Application runtime is not initialized yet.")
            throw NullPointerException()
        }
        AppIdProvider.appId(app)
    }
    val isBurnfixBuild: Boolean = appId == "com.quanoro.burnfix"
    val activity: SubscriptionLifetimeActivity = this
    lateinit var binding: LifetimeBinding
    /**
     * After a full onCreate, exactly one of detailBinding and actionsBinding is non-null, because
     * the actions layout is built only when no detail binding exists.
     */
    var detailBinding: DetailBinding? = null
    var actionsBinding: ActionsBinding2? = null
    lateinit var appShell: AppShell
    var lastRequest: String? = null
    var menuHelper: OptionsMenuDelegate? = null

    /**
     * Picks a label by whether packageName is installed: if getPackageInfo succeeds, it returns
     * subscription_old_open_app; if it throws NameNotFoundException, it returns
     * subscription_old_download_app.
     */
    fun getOldAppLabel(packageName: String): String {
        val localPm = this@SubscriptionLifetimeActivity.getPackageManager()
        try {
            localPm.getPackageInfo(packageName, 0)
            return (this@SubscriptionLifetimeActivity.getString(R.string.subscription_old_open_app))
        } catch (e: PackageManager.NameNotFoundException) {
            return (this@SubscriptionLifetimeActivity.getString(R.string.subscription_old_download_app))
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tracking is registered before the feature-flag check, so it runs even when the screen
        // finishes at once.
        LifecycleScope.track(this@SubscriptionLifetimeActivity, AnalyticsEvent.PURCHASE_FLOW)
        val featureFlag = SecondaryFlags.subscriptionLifetime
        val isEnabled: Boolean = FlagReader.read(featureFlag)
        // With subscriptionLifetime off, the activity finishes before menuHelper and appShell are
        // set, so the menu callbacks fall back to false or to super.
        if (!isEnabled) {
            finish()
            return
        }

        // appShell must be set here, before any other use, since it is lateinit and everything
        // below reads its containers and coordinator.
        appShell = inflateScreen(DEFAULT_SHELL_CONFIG)

        // Each required child view is looked up by hand; a missing one is reported with its resource name.
        val contentRoot = appShell.contentContainer()
        // Inflating with contentRoot as parent attaches the layout to it, so the required views
        // below are searched inside contentRoot.
        layoutInflater.inflate(R.layout.v2_activity_subscription_lifetime, contentRoot)
        val featureGroupsContainer =
            ViewFinder.findById(contentRoot, R.id.feature_groups_container) as LinearLayout?
        if (featureGroupsContainer == null) {
            Logger.fatal("Missing required view with ID: " + contentRoot.resources.getResourceName(R.id.feature_groups_container))
            return
        }
        val subscriptionScroll = ViewFinder.findById(contentRoot, R.id.subscription_scroll) as LazyContentView?
        if (subscriptionScroll == null) {
            Logger.fatal("Missing required view with ID: " + contentRoot.resources.getResourceName(R.id.subscription_scroll))
            return
        }
        val subscriptionTitle = ViewFinder.findById(contentRoot, R.id.subscription_title) as TextView?
        if (subscriptionTitle == null) {
            Logger.fatal("Missing required view with ID: " + contentRoot.resources.getResourceName(R.id.subscription_title))
            return
        }
        // Each Logger.fatal branch above returns before this line, so binding is assigned only
        // when all three views were found.
        binding = LifetimeBinding(contentRoot, featureGroupsContainer, subscriptionScroll, subscriptionTitle)

        val detailPaneContainer = appShell.detailContainer()
        // A non-null detail container selects the detail-pane layout; the actions layout below is
        // used only when this branch did not create a binding.
        if (detailPaneContainer != null) {
            val detailView = layoutInflater.inflate(
                R.layout.v2_activity_subscription_lifetime_detail,
                detailPaneContainer,
                false
            )
            detailPaneContainer.addView(detailView)
            // These six buttons and the plan group are only checked for presence and are not
            // stored; findRequiredView can reach them later through the detail root.
            if ((ViewFinder.findById(detailView, R.id.action_btn) as Button?) == null) {
                Logger.fatal("Missing required view with ID: " + detailView.resources.getResourceName(R.id.action_btn))
                return
            }
            if ((ViewFinder.findById(detailView, R.id.torlelio_gold_btn) as Button?) == null) {
                Logger.fatal("Missing required view with ID: " + detailView.resources.getResourceName(R.id.torlelio_gold_btn))
                return
            }
            if ((ViewFinder.findById(detailView, R.id.normal_licence_btn) as Button?) == null) {
                Logger.fatal("Missing required view with ID: " + detailView.resources.getResourceName(R.id.normal_licence_btn))
                return
            }
            if ((ViewFinder.findById(detailView, R.id.plan_group) as ButtonToggleGroup?) == null) {
                Logger.fatal("Missing required view with ID: " + detailView.resources.getResourceName(R.id.plan_group))
                return
            }
            // The detail layout's root must be a LazyContentView; it becomes the only view kept in
            // DetailBinding.
            val detailRoot = detailView as LazyContentView
            if ((ViewFinder.findById(detailView, R.id.terms_of_use_btn) as Button?) == null) {
                Logger.fatal("Missing required view with ID: " + detailView.resources.getResourceName(R.id.terms_of_use_btn))
                return
            }
            if ((ViewFinder.findById(detailView, R.id.upgrade_btn) as Button?) == null) {
                Logger.fatal("Missing required view with ID: " + detailView.resources.getResourceName(R.id.upgrade_btn))
                return
            }
            detailBinding = DetailBinding(detailRoot)
        }

        if (detailBinding == null) {
            // Inflated without attaching, then checked for the same six views as the detail pane;
            // its LinearLayout root is later added as an overlay.
            val actionsView = layoutInflater.inflate(
                R.layout.v2_activity_subscription_lifetime_actions,
                appShell.coordinator,
                false
            )
            if ((ViewFinder.findById(actionsView, R.id.action_btn) as Button?) == null) {
                Logger.fatal("Missing required view with ID: " + actionsView.resources.getResourceName(R.id.action_btn))
                return
            }
            if ((ViewFinder.findById(actionsView, R.id.torlelio_gold_btn) as Button?) == null) {
                Logger.fatal("Missing required view with ID: " + actionsView.resources.getResourceName(R.id.torlelio_gold_btn))
                return
            }
            if ((ViewFinder.findById(actionsView, R.id.normal_licence_btn) as Button?) == null) {
                Logger.fatal("Missing required view with ID: " + actionsView.resources.getResourceName(R.id.normal_licence_btn))
                return
            }
            if ((ViewFinder.findById(actionsView, R.id.plan_group) as ButtonToggleGroup?) == null) {
                Logger.fatal("Missing required view with ID: " + actionsView.resources.getResourceName(R.id.plan_group))
                return
            }
            val actionsRoot = actionsView as LinearLayout
            if ((ViewFinder.findById(actionsView, R.id.terms_of_use_btn) as Button?) == null) {
                Logger.fatal("Missing required view with ID: " + actionsView.resources.getResourceName(R.id.terms_of_use_btn))
                return
            }
            if ((ViewFinder.findById(actionsView, R.id.upgrade_btn) as Button?) == null) {
                Logger.fatal("Missing required view with ID: " + actionsView.resources.getResourceName(R.id.upgrade_btn))
                return
            }
            // The same root is passed twice, once as the container that is added as an overlay and
            // once as the second argument.
            actionsBinding = ActionsBinding2(actionsRoot, actionsRoot)
        }

        val bindingLocal = detailBinding
        // The progress LoadingIndicator is added above the shell chrome only in the detail-pane
        // case; the actions case adds its own container instead.
        if (bindingLocal != null) {
            val archViewContainer = layoutInflater.inflate(
                R.layout.v2_activity_subscription_lifetime_progress,
                appShell.coordinator,
                false
            )
            if (archViewContainer == null) {
                Logger.fatal("rootView")
                return
            }

            val ordinalChecker = ViewPlacement.ABOVE_CHROME
            appShell.addOverlay(archViewContainer as LoadingIndicator, ordinalChecker)
        }

        if (actionsBinding != null) {
            appShell.addOverlay(actionsBinding?.container!!, ViewPlacement.ABOVE_CHROME)
        }

        // Created only after every view check has passed, so any early return above leaves the
        // menu callbacks without a delegate.
        this.menuHelper = OptionsMenuDelegate(this, 0)

        // Insets apply only to non-tablet devices. From API 30, the code checks whether any of
        // nav_host_detail, pane_detail or pane_storage is in the view hierarchy. If none is, the
        // top inset goes to the coordinator and the bottom inset to the actions footer. Otherwise
        // the scroll view and detail root get TABLET_BOTTOM_ONLY. Below API 30 the coordinator
        // gets FULL.
        if (!DeviceUtils.isTablet(activity)) {
            if (Build.VERSION.SDK_INT >= 30) {
                val navDetail = findViewById<android.view.View>(com.quanoro.tvsearch.R.id.nav_host_detail)
                val paneDetail = findViewById<android.view.View>(com.quanoro.tvsearch.R.id.pane_detail)
                val paneStorage = findViewById<android.view.View>(com.quanoro.tvsearch.R.id.pane_storage)

                if ((navDetail == null) && (paneDetail == null) && (paneStorage == null)) {
                    WindowInsetsHelper.applyAll(
                        InsetsListener(appShell.coordinator, InsetMode.TOP_ONLY),
                        InsetsListener(actionsBinding?.run { footer }, InsetMode.BOTTOM_ONLY)
                    )
                } else {
                    WindowInsetsHelper.applyAll(
                        InsetsListener(appShell.coordinator, InsetMode.TOP_ONLY),
                        InsetsListener(binding.subscriptionScroll, InsetMode.TABLET_BOTTOM_ONLY),
                        InsetsListener(detailBinding?.run { root }, InsetMode.TABLET_BOTTOM_ONLY)
                    )
                }
            } else {
                WindowInsetsHelper.applyInsets(
                    InsetsListener(appShell.coordinator, InsetMode.FULL)
                )
            }
        }

        // The shell is attached after all overlays and inset listeners are in place, and before
        // its toolbar state is set.
        appShell.attach(this)

        val title_value = getString(R.string.app_name_plus)
        // Tablets get IconDefault in the toolbar and all other devices get IconModern, next to the
        // app_name_plus title.
        val iconResId: ToolbarState.Icon?
        if (DeviceUtils.isTablet(activity)) {
            iconResId = IconDefault.instance
        } else {
            iconResId = IconModern.instance
        }
        val initState = ToolbarState(title = title_value, icon = iconResId)

        appShell.setToolbarState(initState)

        val uiScope = LifecycleScope.scopeOf(lifecycle)
        // Starts a BillingCollector for this activity in the scope tied to its lifecycle, passing
        // null for the two middle arguments.
        CoroutineLauncher.launch(uiScope, null, null, BillingCollector(this@SubscriptionLifetimeActivity, null), 3)
    }

    public override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returns false, so no menu is shown, when onCreate stopped before the delegate was
        // created.
        val helper = menuHelper
        if (helper != null) {
            val status = OptionsMenuDelegate.createMenu(helper, menu)
            return status
        }
        return false
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val helper = menuHelper
        if (helper != null) {
            // Items the delegate does not handle, or all items when no delegate exists, go to the
            // superclass handler.
            val handled = helper.onItemSelected(item)
            if (handled) {
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Searches in a fixed order: the shell first, then the detail root if a detail pane exists,
     * then the content container. The first non-null match wins; if all three miss, it reports
     * through Logger.checkFailed and returns null.
     */
    fun findRequiredView(id: Int): View? {
        var searchResult = appShell.findView(id)
        if (searchResult == null) {
            val detailRoot = detailBinding?.run { root }
            if (detailRoot != null) {
                searchResult = detailRoot.findViewById(id)
            }
        }
        if (searchResult == null) {
            searchResult = appShell.contentContainer().findViewById(id)
        }
        val result = searchResult
        if ((result == null)) {
            Logger.checkFailed("Required value was null.")
            return null
        }
        return result
    }

    companion object {
        /**
         * The default shell configuration passed to inflateScreen in onCreate.
         */
        public val DEFAULT_SHELL_CONFIG: ShellConfig =
            ShellConfig()
    }
}
