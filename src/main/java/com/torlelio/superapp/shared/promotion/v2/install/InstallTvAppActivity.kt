/*
 * Shows an install screen for the TV app inside an app shell, and only when a feature flag is on.
 * onCreate builds the shell and inflates the content into its container. It then requires the
 * store button, applies top-only insets, attaches the shell and sets a toolbar with a back icon.
 * The button starts the store install only if app info for the TV package is found; otherwise the
 * activity finishes.
 */
package com.torlelio.superapp.shared.promotion.v2.install

import android.os.Bundle
import com.quanoro.tvsearch.R
import com.torlelio.nextui.component.Button
import com.torlelio.nextui.scroll.LazyContentView
import com.torlelio.superapp.shared.navigation.activity.BaseActivity
import unnamed.AppPackage
import unnamed.AppShell
import unnamed.FeatureFlags
import unnamed.FlagReader
import unnamed.GridAdapterBinder
import unnamed.InsetMode
import unnamed.InsetsListener
import unnamed.InstallStoreAppProvider
import unnamed.Logger
import unnamed.ShellConfig
import unnamed.ToolbarStartIcon
import unnamed.ToolbarState
import unnamed.UiMode
import unnamed.ViewFinder
import unnamed.WindowInsetsHelper

class InstallTvAppActivity : BaseActivity() {
    private val style = UiMode.MODERN
    override fun uiMode(): UiMode {
        return style
    }

    private lateinit var binding: GridAdapterBinder
    private lateinit var appShell: AppShell

    /**
     * Always finishes the activity and reports true.
     */
    fun handleBack(): Boolean {
        finish()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (!FlagReader.read(FeatureFlags.installTv)) {
            finish(); return
        }
        // The content is inflated against the shell's container so it gets that parent's layout
        // params, but attachToRoot is false, so it is added explicitly on the next step.
        appShell = inflateScreen(DEFAULT_SHELL_CONFIG)
        val container = appShell.contentContainer()
        val view = layoutInflater.inflate(
            R.layout.v2_activity_install_tv_app,
            container,
            false
        )
        container.addView(view)

        val openPlayStoreButton = ViewFinder.findChildView<Button>(view, R.id.open_play_store_button)
        if (openPlayStoreButton == null) {
            Logger.error(
                "Missing required view with ID: " +
                        view.resources.getResourceName(R.id.open_play_store_button)
            )
            // Returns with the shell's content in place but without insets, toolbar or button
            // wiring.
            return
        }

        // This cast is a check only: it throws ClassCastException if the root is another type, and
        // its result is not kept.
        view as LazyContentView
        binding = GridAdapterBinder(openPlayStoreButton)
        val insetsContainer = appShell.insetsContainer()
        // Insets are applied to the shell's insets container, limited to the top edge.
        WindowInsetsHelper.install(
            InsetsListener(insetsContainer, InsetMode.TOP_ONLY)
        )
        appShell.attach(this)
        appShell.setToolbarState(
            ToolbarState(
                title = getString(R.string.action_install_tv_app),
                navigationIcon = ToolbarStartIcon.BACK,
            )
        )

        val packageName = packageName

        // The return in let exits onCreate, so the activity finishes only when no app info is
        // found for the TV package.
        ViewFinder.findAppInfo(AppPackage.TV_APP, packageName)
            ?.let { appInfo ->
                binding.openPlayStoreButton.setOnClickListener {
                    InstallStoreAppProvider.startInstallStoreApp(this, appInfo)
                }

                return
            }

        finish()
    }
}

/**
 * One ShellConfig is created when the file is first loaded and is shared by every launch of the
 * activity.
 */
private val DEFAULT_SHELL_CONFIG = ShellConfig()
