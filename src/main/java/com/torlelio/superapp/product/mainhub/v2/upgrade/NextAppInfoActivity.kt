/*
 * Builds an upgrade screen inside a shell made from the shared SHELL_CONFIG. The main content goes
 * into the shell's content container, followed by either a detail pane, when the shell offers a
 * detail container, or a separate actions bar holding the two buttons. Window insets are then
 * registered according to the API level, whether the device is a TV and whether a pane view
 * exists. The shell is attached and given a toolbar, and both buttons get an UpgradeClickListener
 * that is told apart only by its byte argument.
 */
package com.torlelio.superapp.product.mainhub.v2.upgrade

import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.scroll.LazyContentView
import com.torlelio.superapp.shared.navigation.activity.BaseActivity
import unnamed.AppShell
import unnamed.DeviceUtils
import unnamed.FlagReader
import unnamed.IconDefault
import unnamed.IconModern
import unnamed.InflaterHolder
import unnamed.InsetMode
import unnamed.InsetsListener
import unnamed.LayoutFlags
import unnamed.NextAppInfoActionsBinding
import unnamed.NextAppInfoDetailBinding
import unnamed.SessionRepository
import unnamed.ShellConfig
import unnamed.SuperAppFlags
import unnamed.ToolbarState
import unnamed.UiMode
import unnamed.UpgradeClickListener
import unnamed.ViewPlacement
import unnamed.WindowInsetsHelper

/**
 * Upgrade screen. It closes at once when its flag is off. Otherwise the promotion button's label
 * depends on whether the package "com.torlelio.superapp" is installed, and the watch button's
 * visibility follows its own flag.
 */
class NextAppInfoActivity : BaseActivity() {

    val designStyle = UiMode.MODERN

    override fun uiMode(): UiMode = designStyle

    val activity = this

    /**
     * Wraps the nav_host_main LinearLayout from the content, and its root takes the tablet bottom
     * insets when a detail pane is found.
     */
    lateinit var binding: InflaterHolder
    lateinit var appShell: AppShell

    // Exactly one of these is set, depending on whether the shell has a detail container
    var detailBinding: NextAppInfoDetailBinding? = null
    var actionsBinding: NextAppInfoActionsBinding? = null

    companion object {
        /**
         * One default ShellConfig kept in the companion, so every instance of this screen builds
         * its shell from the same config.
         */
        val SHELL_CONFIG = ShellConfig()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Leave when the screen is disabled by its flag
        if (!FlagReader.read(SuperAppFlags.upgradeScreenEnabled)) {
            // Returning here leaves the lateinit fields unset, so nothing after this point may run
            // for a disabled screen.
            finish()
            return
        }

        appShell = inflateScreen(SHELL_CONFIG)

        val contentContainer = appShell.contentContainer()
        layoutInflater.inflate(R.layout.v2_activity_nextapp_info, contentContainer)
        ViewBindings.findChildViewById<LazyContentView>(contentContainer, R.id.content)
        val navHost = ViewBindings.findChildViewById<LinearLayout>(contentContainer, R.id.nav_host_main)
        ViewBindings.findChildViewById<Button>(contentContainer, R.id.promotion_btn)
        ViewBindings.findChildViewById<Button>(contentContainer, R.id.watch_btn)
        binding = InflaterHolder(navHost)

        // The view is inflated with attachToRoot false and then added by hand, so inflate returns
        // the detail view itself rather than the container it goes into.
        detailBinding = appShell.detailContainer()?.let { container ->
            val detailView = layoutInflater.inflate(R.layout.v2_activity_nextapp_info_detail, container, false)
            container.addView(detailView)
            if (detailView == null) {
                throw NullPointerException("rootView")
            }
            NextAppInfoDetailBinding(detailView as LazyContentView)
        }

        // The actions bar is only used when there is no detail pane
        actionsBinding = if (detailBinding == null) {
            // Inflating against mainContainer without attaching gives the bar layout params from
            // that container; the bar only joins the tree through attachView further down.
            val actionsView = layoutInflater.inflate(
                R.layout.v2_activity_nextapp_info_actions,
                appShell.mainContainer(),
                false
            )
            // The actions layout must contain both promotion_btn and watch_btn, otherwise creation
            // fails with the missing view's resource name.
            if (ViewBindings.findChildViewById<Button>(actionsView, R.id.promotion_btn) == null) {
                throw NullPointerException(
                    "Missing required view with ID: " + actionsView.resources.getResourceName(R.id.promotion_btn)
                )
            }
            val actionsRoot = actionsView as LinearLayout
            if (ViewBindings.findChildViewById<Button>(actionsView, R.id.watch_btn) == null) {
                throw NullPointerException(
                    "Missing required view with ID: " + actionsView.resources.getResourceName(R.id.watch_btn)
                )
            }
            // The same LinearLayout is passed for both constructor arguments.
            NextAppInfoActionsBinding(actionsRoot, actionsRoot)
        } else null

        // Place the actions bar above the chrome
        actionsBinding?.root?.let {
            appShell.attachView(it, ViewPlacement.ABOVE_CHROME)
        }

        // The layout flag is read here but its value is not used
        FlagReader.read(LayoutFlags.flag)

        // On API 30 and above off TV, the layout is treated as having a detail pane if any of
        // nav_host_detail, pane_detail or pane_storage is found. On a phone with none of them, the
        // main container takes top insets and the actions bar takes bottom insets. On TV no insets
        // are registered at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !DeviceUtils.isTelevision(activity)) {
            val navHostDetail = findViewById<View?>(R.id.nav_host_detail)
            val paneDetail = findViewById<View?>(R.id.pane_detail)
            val paneStorage = findViewById<View?>(R.id.pane_storage)
            val hasDetailPane = navHostDetail != null || paneDetail != null || paneStorage != null

            if (!hasDetailPane) {
                // When a detail binding exists, actionsBinding is null, so a null view is handed
                // to the bottom listener here.
                WindowInsetsHelper.registerInsets(
                    InsetsListener(
                        appShell.mainContainer(),
                        InsetMode.TOP_ONLY
                    ),
                    InsetsListener(
                        actionsBinding?.root,
                        InsetMode.BOTTOM_ONLY
                    )
                )
            } else {
                // Layout with a detail pane: the content and the detail pane take the bottom insets
                WindowInsetsHelper.registerInsets(
                    InsetsListener(appShell.mainContainer(), InsetMode.TOP_ONLY),
                    InsetsListener(binding.root, InsetMode.TABLET_BOTTOM_ONLY),
                    InsetsListener(detailBinding?.root, InsetMode.TABLET_BOTTOM_ONLY)
                )
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && !DeviceUtils.isTelevision(activity)) {
            // Below API 30 the main container takes all insets instead of only the top ones.
            WindowInsetsHelper.registerInsets(
                InsetsListener(
                    appShell.mainContainer(),
                    InsetMode.FULL
                ),
                InsetsListener(
                    actionsBinding?.root,
                    InsetMode.BOTTOM_ONLY
                )
            )
        }

        // The shell is attached before the toolbar is set on it.
        appShell.attachTo(this)

        appShell.setToolbar(
            ToolbarState(
                title = getString(R.string.superapp_upgrade_btn),
                icon = if (DeviceUtils.isTelevision(activity))
                    IconDefault
                else
                    IconModern
            )
        )

        val packageManager = packageManager
        try {
            val packageName = "com.torlelio.superapp"

            // Throws when the package is not installed
            packageManager.getPackageInfo(packageName, 0)
            // Reaching this line means getPackageInfo found the package, so the button offers to
            // open the app.
            getPromotionButton().text = getString(R.string.superapp_open_app_btn)

        } catch (e: PackageManager.NameNotFoundException) {
            SessionRepository.store()
            // Package missing: the label is the pre-order text when preOrderEnabled is on,
            // otherwise the download text.
            getPromotionButton().text = getString(
                if (FlagReader.read(SuperAppFlags.preOrderEnabled))
                    R.string.superapp_pre_order_btn
                else
                    R.string.superapp_download_btn
            )
        }

        // Byte 0 marks the promotion button; the watch button below uses byte 1.
        getPromotionButton().setOnClickListener(UpgradeClickListener(this, 0.toByte()))

        SessionRepository.store()

        // Show the watch button only when its flag is on
        if (!FlagReader.read(SuperAppFlags.watchButtonEnabled))
        {
            checkNotNull(findViewById<TextView>(R.id.watch_btn)).visibility = View.GONE
        }
        else
        {
            checkNotNull(findViewById<TextView>(R.id.watch_btn)).visibility = View.VISIBLE
        }

        // The click listener is set even when the button has just been hidden with GONE.
        checkNotNull(findViewById<TextView>(R.id.watch_btn)).setOnClickListener(UpgradeClickListener(this, 1.toByte()))
    }

    /**
     * Looks the button up through the activity on each call. It throws IllegalStateException when
     * the id is absent and ClassCastException when the view is not a TextView.
     */
    fun getPromotionButton(): TextView {
        return checkNotNull(findViewById<View?>(R.id.promotion_btn)) as TextView
    }

}
