/*
 * Hosts the wallet screens in a navigation activity, gated by the wallet feature flag on create
 * and on every resume. onCreate inflates an AppShell with a custom wallpaper and adds the wallet
 * layout holding the nav host. It then creates the ToolbarManager, applies window insets on non-TV
 * devices, attaches the shell and sets its toolbar title and icon. Menu creation and item handling
 * go through that ToolbarManager, so they rely on onCreate having reached it.
 */
package com.torlelio.superapp.product.wallet.v2

import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.fragment.app.FragmentContainerView
import com.quanoro.tvsearch.R
import com.torlelio.superapp.shared.navigation.activity.BaseNavigationActivity
import unnamed.AppIdProvider
import unnamed.AppPreferences2
import unnamed.AppShell
import unnamed.ShellConfig
import unnamed.Checks
import unnamed.DeviceUtils
import unnamed.FeatureFlagsHolder
import unnamed.FlagReader
import unnamed.IconDefault
import unnamed.IconSuperApp
import unnamed.InsetMode
import unnamed.InsetsListener
import unnamed.Logger
import unnamed.SessionRepository
import unnamed.ToolbarManager
import unnamed.ToolbarState
import unnamed.UiMode
import unnamed.WindowInsetsHelper

class WalletActivity : BaseNavigationActivity() {

    private var appShell: AppShell? = null
    /**
     * Set only once onCreate passes the flag check and inflates the layout; stays null when the
     * activity finishes early.
     */
    private var mgr: ToolbarManager? = null

    override val uiStyle: UiMode = UiMode.MODERN

    fun isBackEnabled(): Boolean = true
    fun isCustomToolbarDisabled(): Boolean = false
    fun isTitleEnabled(): Boolean = true
    /**
     * Only the exact "com.torlelio.superapp" id counts as the super app; any other id returns true.
     */
    fun isNotSuperAppPackage(): Boolean =
        AppIdProvider.getAppId(this) != "com.torlelio.superapp"

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        // Leave right away when the wallet feature flag is off.
        val flagProvider = FlagReader
        if (!flagProvider.read(FeatureFlagsHolder.walletFlag)) {
            finish()
            return
        }

        // The shell is stored in appShell here, before any later step reads it through the
        // uninitialized check.
        val shell = inflateScreen(
            DEFAULT_CONFIG.copy(
                wallpaper = R.drawable.abstract_wallpaper_01
            )
        ).also { appShell = it }

        val root = shell.contentContainer()
        val inflater = layoutInflater
        // Inflated with attachToRoot false so the layout params come from root, then added by hand
        // below.
        val navRoot = inflater.inflate(
            R.layout.v2_activity_main_wallet,
            root,
            false
        )
        root.addView(navRoot)
        if (navRoot != null) {
            // The layout's root must be the nav host container.
            navRoot as FragmentContainerView

            setupNavHost(
                R.id.nav_host_main,
                R.navigation.v2_wallet_nav_graph,
            )

            mgr = ToolbarManager(activityRef)

            if (!DeviceUtils.isTvDevice(activityRef)) {
                // API 30 (R) and above get TOP_ONLY insets on the shell's root container, and
                // older versions get FULL; TV devices skip insets entirely.
                val win = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                if (win) {
                    val appShell = appShell ?: Checks.throwUninitialized("appShell")
                    val listeners = arrayOf(
                        InsetsListener(
                            view = appShell.rootContainer(),
                            mode = InsetMode.TOP_ONLY
                        )
                    )
                    WindowInsetsHelper.applyInsets(*listeners)
                } else {
                    val appShell = appShell ?: Checks.throwUninitialized("appShell")
                    val listeners = arrayOf(
                        InsetsListener(
                            view = appShell.rootContainer(),
                            mode = InsetMode.FULL
                        )
                    )
                    WindowInsetsHelper.applyInsets(*listeners)
                }
            }

            (appShell ?: Checks.throwUninitialized("appShell")).attach(this)

            (appShell ?: Checks.throwUninitialized("appShell")).setToolbar(
                ToolbarState(
                    title = getString(R.string.wallet_app_name),
                    navigationIcon = if (AppIdProvider.getAppId(this) == "com.torlelio.superapp") IconSuperApp.navIcon else IconDefault.navIcon
                )
            )

            // Passes SessionRepository's getter and setter as method references for AppIdProvider
            // to read and write the session count.
            AppIdProvider.trackSessions(
                SessionRepository.instance()::getSessionCount,
                SessionRepository.instance()::setSessionCount
            )
        } else {
            Logger.throwMissingView("rootView")
        }
    }

    /**
     * When onCreate finished early, mgr is still null; checking isFinishing first returns false
     * instead of reaching the uninitialized check.
     */
    override fun onCreateOptionsMenu(menu: Menu) = if (isFinishing) {
        false
    } else {
        val mgr = mgr ?: Checks.throwUninitialized("toolbarManager")
        mgr.populateMenu(menu)
        true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val mgr = mgr ?: Checks.throwUninitialized("toolbarManager")
        // Items the ToolbarManager does not handle fall through to the base activity.
        return if (mgr.handleItem(item.itemId)) {
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        val flagProvider = FlagReader
        // Repeats the flag check so an activity resumed after the flag turned off closes itself.
        if (!flagProvider.read(FeatureFlagsHolder.walletFlag)) {
            finish()
            return
        }
        AppPreferences2.refresh(activityRef, false)
    }

    private val activityRef get() = this

    companion object {
        private val DEFAULT_CONFIG = ShellConfig()
    }
}
