/*
 * Provides a legacy-mode screen that starts its work as a coroutine when created and can start a
 * cleanup coroutine when destroyed. Construction reads the application from AppHolder, so the
 * runtime must be set up before the activity exists. InitTask receives the activity itself, and
 * needsCleanup decides whether onDestroy launches CleanupTask. The companion's shellConfig
 * supplies the toolbar layout and toolbar id.
 */
package com.torlelio.superapp.product.quicksearch.privacy.parental

import android.os.Bundle
import com.torlelio.superapp.app.BaseApplication
import com.torlelio.superapp.shared.navigation.activity.BaseActivity
import unnamed.AppHolder
import unnamed.AppIdProvider
import unnamed.AppShell
import unnamed.CleanupTask
import unnamed.CoroutineLauncher
import unnamed.InitTask
import unnamed.LayoutSpec
import unnamed.LifecycleScope
import unnamed.ScreenState
import unnamed.ShellConfig
import unnamed.ToolbarState
import unnamed.UiMode

class ParentalControlActivity : BaseActivity() {

    override val uiMode: UiMode = UiMode.LEGACY
    val appId: String
    val self: ParentalControlActivity

    var needsCleanup: Boolean = false

    var resumed: Boolean = false

    var screenState: ScreenState? = null
    var appShell: AppShell? = null
    var toolbarState: ToolbarState? = null

    init {
        // Runs at construction, before onCreate, so a null AppHolder.application makes error()
        // throw IllegalStateException and the activity cannot be created.
        val application: BaseApplication = AppHolder.application
            ?: error("Application runtime is not initialized yet.")
        appId = AppIdProvider.appIdOf(application)
        self = this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // InitTask gets this activity and runs in the scope built from its lifecycle.
        CoroutineLauncher.launch(LifecycleScope.of(lifecycle), block = InitTask(this))
    }

    override fun onDestroy() {
        super.onDestroy()

        // Cleanup is launched only when something set needsCleanup. Otherwise onDestroy does
        // nothing extra. It runs in the application's scope, as this activity's own scope is
        // already cancelled here.
        if (needsCleanup) {
            CoroutineLauncher.launch(CoroutineLauncher.forContext(applicationContext), block = CleanupTask())
        }
    }

    companion object {
        @JvmField
        val shellConfig = ShellConfig(
            layoutSpec = LayoutSpec(
                layoutRes = com.quanoro.tvsearch.R.layout.container_app_toolbar_lite,
                toolbarId = com.quanoro.tvsearch.R.id.widget_toolbar
            )
        )
    }
}
