package com.torlelio.superapp.app

import android.app.Application
import android.content.Context
import android.content.Intent
import com.torlelio.intelligence.TorlelioIntelligence
import com.torlelio.os.TorlelioOs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import unnamed.AppGraph
import unnamed.AppRuntime
import unnamed.Defaults
import unnamed.FlagSource
import unnamed.OsAccess
import unnamed.PackageGate
import unnamed.UpdateTasks

/** The app's Application: sets up the runtime that screens reach through AppRuntime and ApplicationProvider. */
class BaseApplication : Application(), AppGraph {
    /** A settings row is offered when this app package offers its section. */
    override val preferenceChecker = AppGraph.PreferenceChecker { context, key -> PackageGate.isAvailable(key, context.packageName, null) }

    val appUpdater: Lazy<UpdateTasks> = lazy { UpdateTasks(this) }

    /** Whether a game boost session runs. */
    fun isBoostRunning(): Boolean = unnamed.BoostIntegration.running.value

    /** Whether the app may run its services (the user has not restricted it in the background). */
    fun canRunServices(): Boolean = getSystemService(android.app.ActivityManager::class.java)?.isBackgroundRestricted != true

    /** The intent that opens the app as its launcher icon does. */
    fun launchIntent(context: Context): Intent =
        packageManager.getLaunchIntentForPackage(packageName)
            ?: Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName)

    override fun onCreate() {
        super.onCreate()
        AppRuntime.application = this
        AppRuntime.buildInfo = packageManager.getPackageInfo(packageName, 0)
        AppRuntime.scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        TorlelioIntelligence.install(this)
        // The platform switch of the AI settings page, as last saved.
        TorlelioIntelligence.setEnabled(Defaults.getBoolean("enable_torlelio_intelligence", true))
        TorlelioOs.configure(this, FlagSource(), OsAccess(processSignals = true, healthPulse = true))
    }
}
