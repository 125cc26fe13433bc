/*
 * Shows the lifetime-subscription screen inside an app shell, but only when the
 * subscriptionLifetime flag is on. onCreate inflates the main layout into the shell root and
 * checks its required views. It then places the plan actions either in the shell's detail pane,
 * with a loading indicator above the chrome, or in a separate action bar; after a full run exactly
 * one of detailBinding and actionsBinding is set. Only then does it create the menu delegate,
 * apply insets, set up the toolbar and launch a LifetimeStateCollector that receives this
 * activity. findViewInShell searches the shell, the detail pane and then the shell root.
 */
package com.torlelio.superapp.shared.subscription.screen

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
import unnamed.CoroutineLauncher
import unnamed.DetailBinding
import unnamed.DeviceUtils
import unnamed.FlagReader
import unnamed.IconDefault
import unnamed.IconModern
import unnamed.InsetMode
import unnamed.InsetsListener
import unnamed.LifecycleScope
import unnamed.LifetimeBinding
import unnamed.LifetimeStateCollector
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

class SubscriptionLifetimeActivity : BaseActivity(), OptionsMenuHost {
	override val themeMode = UiMode.LEGACY

	/**
	 * Set only after the three main views are found; reading it after an early finish or a failed
	 * lookup throws UninitializedPropertyAccessException.
	 */
	lateinit var binding: LifetimeBinding
		private set

	lateinit var appShell: AppShell
		private set

	/**
	 * Non-null only when the shell supplies a detail container and all six action views are found
	 * in the detail layout.
	 */
	var detailBinding: DetailBinding? = null
		private set

	var actionsBinding: ActionsBinding2? = null
		private set

	/**
	 * Evaluated when the activity is constructed, so AppHolder.instance must already be set by
	 * then; otherwise Logger.failUninitialized is reached.
	 */
	private val packageName = AppIdProvider.getAppId(
		AppHolder.instance ?: Logger.failUninitialized("Application runtime is not initialized yet.")
	)

	private val isBurnFixBuild = packageName == "com.quanoro.burnfix"

	private val activity = this

	/**
	 * Stays null until onCreate gets past every view lookup; the menu callbacks below handle that
	 * case.
	 */
	private var optionsMenuDelegate: OptionsMenuDelegate? = null

	var subscriptionId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// Tracking runs before the flag check, so a visit that finishes at once because the flag
		// is off is still tracked.
		LifecycleScope.trackScreen(activity, AnalyticsEvent.PURCHASE_FLOW)
        
		// Returning here leaves appShell and binding uninitialized, so nothing below may run on
		// this path.
		if (!FlagReader.read(SecondaryFlags.subscriptionLifetime)) {
			finish()
			return
		}

		appShell = inflateScreen(DEFAULT_CONFIG)
		val shellRoot = appShell.shellRoot
		// Passing shellRoot as the parent attaches the inflated views to it, which is why the
		// lookups below search shellRoot.
		layoutInflater.inflate(R.layout.activity_subscription_lifetime, shellRoot)

        // Updated before each lookup. For example, if the title is the first missing view, the
        // failure branch reports subscription_title.
        var missingId = R.id.feature_groups_container

		val featureGroupsContainer = ViewFinder.findChildView(shellRoot, R.id.feature_groups_container) as LinearLayout?
		if (featureGroupsContainer != null) {
			missingId = R.id.subscription_scroll
			val subscriptionScroll = ViewFinder.findChildView(shellRoot, R.id.subscription_scroll) as LazyContentView?
            if (subscriptionScroll != null) {
                missingId = R.id.subscription_title
                val subscriptionTitle = ViewFinder.findChildView(shellRoot, R.id.subscription_title) as TextView?
                if (subscriptionTitle != null) {
					binding = LifetimeBinding(shellRoot, featureGroupsContainer, subscriptionScroll, subscriptionTitle)

					// The plan actions go into the detail pane when the shell has one, else into an action bar
					val detailContainer = appShell.detailContainer
					detailBinding = if (detailContainer != null) {
						// Inflated without attaching so the layout params come from
						// detailContainer, then added explicitly on the next line.
						val detailRoot = layoutInflater.inflate(R.layout.activity_subscription_lifetime_detail, detailContainer, false)
						detailContainer.addView(detailRoot)

						missingId = R.id.action_btn
						// All six action views are checked, but DetailBinding keeps only the root;
						// the checks only confirm that the layout contains them.
						val actionBtn = ViewFinder.findChildView(detailRoot, R.id.action_btn) as Button?
                        if (actionBtn != null) {
                            missingId = R.id.torlelio_gold_btn
                            val torlelioGoldBtn = ViewFinder.findChildView(detailRoot, R.id.torlelio_gold_btn) as Button?
                            if (torlelioGoldBtn != null) {
                                missingId = R.id.normal_licence_btn
                                val normalLicenceBtn = ViewFinder.findChildView(detailRoot, R.id.normal_licence_btn) as Button?
                                if (normalLicenceBtn != null) {
                                    missingId = R.id.plan_group
                                    val planGroup = ViewFinder.findChildView(detailRoot, R.id.plan_group) as ButtonToggleGroup?
                                    if (planGroup != null) {
                                        missingId = R.id.terms_of_use_btn
                                        val termsOfUseBtn = ViewFinder.findChildView(detailRoot, R.id.terms_of_use_btn) as Button?
                                        if (termsOfUseBtn != null) {
                                            missingId = R.id.upgrade_btn
                                            val upgradeBtn = ViewFinder.findChildView(detailRoot, R.id.upgrade_btn) as Button?
                                            if (upgradeBtn != null) {
                                                // The cast requires the detail layout's root to be a
                                                // LazyContentView.
                                                DetailBinding(detailRoot as LazyContentView)
                                            } else {
                                                // These inner failures return from onCreate, so the
                                                // menu delegate, insets, toolbar and collector are
                                                // never set up.
                                                detailRoot.resources.getResourceName(missingId).run { Logger.fail("Missing required view with ID: $this") }
                                                return
                                            }
                                        } else {
                                            detailRoot.resources.getResourceName(missingId).run { Logger.fail("Missing required view with ID: $this") }
                                            return
                                        }
                                    } else {
                                        detailRoot.resources.getResourceName(missingId).run { Logger.fail("Missing required view with ID: $this") }
                                        return
                                    }
                                } else {
                                    detailRoot.resources.getResourceName(missingId).run { Logger.fail("Missing required view with ID: $this") }
                                    return
                                }
                            } else {
                                detailRoot.resources.getResourceName(missingId).run { Logger.fail("Missing required view with ID: $this") }
                                return
                            }
                        } else {
                            detailRoot.resources.getResourceName(missingId).run { Logger.fail("Missing required view with ID: $this") }
                            return
                        }
					} else {
						null
					}

					// The action bar is built only when there is no detail pane, and it needs the
					// same six views.
					actionsBinding = if (detailBinding == null) {
						// Inflated without attaching; it is added to the shell further down
						// through addToShell.
						val actionsRoot = layoutInflater.inflate(R.layout.activity_subscription_lifetime_actions, appShell.actionsContainer, false)
                        missingId = R.id.action_btn
						val actionBtn = ViewFinder.findChildView(actionsRoot, R.id.action_btn) as Button?
                        if (actionBtn != null) {
                            missingId = R.id.torlelio_gold_btn
                            val torlelioGoldBtn = ViewFinder.findChildView(actionsRoot, R.id.torlelio_gold_btn) as Button?
                            if (torlelioGoldBtn != null) {
                                missingId = R.id.normal_licence_btn
                                val normalLicenceBtn = ViewFinder.findChildView(actionsRoot, R.id.normal_licence_btn) as Button?
                                if (normalLicenceBtn != null) {
                                    missingId = R.id.plan_group
                                    val planGroup = ViewFinder.findChildView(actionsRoot, R.id.plan_group) as ButtonToggleGroup?
                                    if (planGroup != null) {
                                        missingId = R.id.terms_of_use_btn
                                        val termsOfUseBtn = ViewFinder.findChildView(actionsRoot, R.id.terms_of_use_btn) as Button?
                                        if (termsOfUseBtn != null) {
                                            missingId = R.id.upgrade_btn
                                            val upgradeBtn = ViewFinder.findChildView(actionsRoot, R.id.upgrade_btn) as Button?
                                            if (upgradeBtn != null) {
                                                // The cast requires the actions layout's root to be
                                                // a LinearLayout.
                                                ActionsBinding2(actionsRoot as LinearLayout, actionsRoot)
                                            } else {
                                                actionsRoot.resources.getResourceName(missingId).run { Logger.fail("Missing required view with ID: $this") }
                                                return
                                            }
                                        } else {
                                            actionsRoot.resources.getResourceName(missingId).run { Logger.fail("Missing required view with ID: $this") }
                                            return
                                        }
                                    } else {
                                        actionsRoot.resources.getResourceName(missingId).run { Logger.fail("Missing required view with ID: $this") }
                                        return
                                    }
                                } else {
                                    actionsRoot.resources.getResourceName(missingId).run { Logger.fail("Missing required view with ID: $this") }
                                    return
                                }
                            } else {
                                actionsRoot.resources.getResourceName(missingId).run { Logger.fail("Missing required view with ID: $this") }
                                return
                            }
                        } else {
                            actionsRoot.resources.getResourceName(missingId).run { Logger.fail("Missing required view with ID: $this") }
                            return
                        }
					} else {
						null
					}

					// With a detail pane no action bar exists, so a loading indicator takes the
					// spot above the chrome instead.
					if (detailBinding != null) {
						val progression = layoutInflater.inflate(R.layout.activity_subscription_lifetime_progress, appShell.actionsContainer, false)
						if (progression == null) {
							Logger.fail("rootView")
							return
						}
						// The cast requires the progress layout's root to be a LoadingIndicator.
						appShell.addToShell(progression as LoadingIndicator, ViewPlacement.ABOVE_CHROME)
					}

					actionsBinding?.let {
						appShell.addToShell(it.root, ViewPlacement.ABOVE_CHROME)
					}

					// Created only here, so menu callbacks that come before this point, or after a
					// failed lookup, see null.
					optionsMenuDelegate = OptionsMenuDelegate(activity)

					if (!DeviceUtils.isLegacyDevice(activity)) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
							// A tablet layout is detected when any one of three pane ids exists
							// anywhere in the activity's view hierarchy.
							val hasTabletLayout = findViewById<View?>(R.id.nav_host_detail) != null
									|| findViewById<View?>(R.id.pane_detail) != null
									|| findViewById<View?>(R.id.pane_storage) != null
							// With tablet panes the bottom insets go to the scrolling content instead of an action bar
							if (hasTabletLayout) {
								// On tablets the top inset goes to the actions container, and the
								// bottom inset goes to the scrolling list and the detail pane
								// root.
								WindowInsetsHelper.applyInsetsAll(
									InsetsListener(appShell.actionsContainer, InsetMode.TOP_ONLY),
									InsetsListener(binding.subscriptionScroll, InsetMode.TABLET_BOTTOM_ONLY),
									InsetsListener(detailBinding?.root, InsetMode.TABLET_BOTTOM_ONLY)
								)
							} else {
								// On phones the bottom inset goes to the action bar content
								// instead.
								WindowInsetsHelper.applyInsetsAll(
									InsetsListener(appShell.actionsContainer, InsetMode.TOP_ONLY),
									InsetsListener(actionsBinding?.content, InsetMode.BOTTOM_ONLY)
								)
							}
						} else {
							// Before API 30, the actions container takes the full insets.
							WindowInsetsHelper.applyInsets(
								InsetsListener(appShell.actionsContainer, InsetMode.FULL)
							)
						}
					}

					// The activity is bound and the toolbar set only after every view is in place;
					// the toolbar icon again depends on whether the device is legacy.
					appShell.bindActivity(this)
					appShell.setToolbar(
						ToolbarState(
							title = getString(R.string.app_name_plus),
							icon = if (DeviceUtils.isLegacyDevice(activity)) IconDefault.DEFAULT else IconModern.MODERN
						)
					)

					// The collector runs in a scope taken from this activity's lifecycle and
					// receives the activity itself.
					CoroutineLauncher.launch(
						scope = LifecycleScope.coroutineScope(lifecycle),
						block = LifetimeStateCollector(this, null)
					)
                } else {
                    // These outer failures do not return, but nothing follows them, so onCreate
                    // simply ends.
                    shellRoot.resources.getResourceName(missingId).run { Logger.fail("Missing required view with ID: $this") }
                }
            } else {
                shellRoot.resources.getResourceName(missingId).run { Logger.fail("Missing required view with ID: $this") }
            }
        } else {
            shellRoot.resources.getResourceName(missingId).run { Logger.fail("Missing required view with ID: $this") }
        }
    }

	override fun onCreateOptionsMenu(menu: Menu): Boolean {
		// Returning false while the delegate is null means the platform shows no options menu.
		return optionsMenuDelegate?.createOptionsMenu(menu) ?: false
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		// The delegate gets the first chance; with no delegate, or an item it does not handle, the
		// call falls through to super.
		if (optionsMenuDelegate?.onItemSelected(item) == true) {
			return true
		}

		return super.onOptionsItemSelected(item)
	}

	/**
	 * getPackageInfo throws NameNotFoundException when oldPackage is not installed. So an
	 * installed package yields the open-app hint, and a missing one yields the download hint.
	 */
	fun getOldSubscriptionHint(oldPackage: String): String {
		val packageManager = getPackageManager()

		return try {
			packageManager.getPackageInfo(oldPackage, 0)
			getString(R.string.subscription_old_open_app)
		} catch (_: PackageManager.NameNotFoundException) {
			getString(R.string.subscription_old_download_app)
		}
	}

	/**
	 * The first non-null match wins, in the order shell, detail pane root, shell root. appShell
	 * must already be initialized, or this throws.
	 */
	fun findViewInShell(id: Int): View? {
		val view = appShell.findView(id)
			?: detailBinding?.root?.findViewById<View>(id)
			?: appShell.shellRoot.findViewById<View>(id)
		if (view == null) {
			// A view missing everywhere is reported through failRequired, and null is returned.
			Logger.failRequired("Required value was null.")
			return null
		}
		return view
	}

	companion object {
		/**
		 * One default ShellConfig is shared by every instance.
		 */
		private val DEFAULT_CONFIG = ShellConfig()
	}
}
