/*
 * Hosts a screen whose set-up runs as a coroutine task tied to this activity's lifecycle.
 * Construction fails through PreconditionHelper if the application runtime is not yet set, and
 * otherwise stores the package id. The public mutable fields are open for other code to set.
 * pinChangePending decides at destroy time whether a clean-up task is started in the application's
 * scope.
 */
package com.torlelio.superapp.product.quicksearch.v2.privacy.parental

import android.os.Bundle
import com.quanoro.tvsearch.R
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
import unnamed.PreconditionHelper
import unnamed.ScreenState
import unnamed.ShellConfig
import unnamed.ToolbarState
import unnamed.UiMode

class ParentalControlActivity : BaseActivity() {

    companion object {
        /**
         * Built once and shared by every instance: it pairs the lite toolbar container layout with
         * the id of its toolbar widget.
         */
        val toolbarConfig: ShellConfig =
            ShellConfig(LayoutSpec(R.layout.v2_container_app_toolbar_lite, R.id.widget_toolbar))
    }

    var pinController: AppShell? = null
    var contentBinding: ScreenState? = null
    var lockEnabled = false
    var pinState: ToolbarState? = null
    var pinChangePending = false
    override val uiMode: UiMode = UiMode.MODERN
    val packageId: String
    val self: ParentalControlActivity

    init {
        // This runs while the activity is being constructed, before onCreate, so
        // AppHolder.application must already be set when the system creates the activity.
        val application: BaseApplication = AppHolder.application
            ?: PreconditionHelper.fail("Application runtime is not initialized yet.")
        packageId = AppIdProvider.packageIdOf(application)
        self = this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The task starts after super.onCreate has finished, and it runs in the scope bound to
        // this activity's lifecycle, so it does not outlive the activity.
        CoroutineLauncher.launch(LifecycleScope.scopeOf(lifecycle), null, null, InitTask(this, null, 7.toByte()), 3)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clean-up is launched only when a PIN change is still pending; otherwise destroying the
        // activity starts no work. It runs in the application's scope, as this activity's own
        // scope is already cancelled here.
        if (pinChangePending) {
            CoroutineLauncher.launch(CoroutineLauncher.forContext(applicationContext), null, null, CleanupTask(2, null, 19.toByte()), 3)
        }
    }
}
