package com.torlelio.superapp.app

import android.app.Application
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import unnamed.AppRuntime
import unnamed.UpdateTasks

/** The app's Application: sets up the runtime that screens reach through AppRuntime and ApplicationProvider. */
class BaseApplication : Application() {
    val appUpdater: Lazy<UpdateTasks> = lazy { UpdateTasks(this) }

    override fun onCreate() {
        super.onCreate()
        AppRuntime.application = this
        AppRuntime.buildInfo = packageManager.getPackageInfo(packageName, 0)
        AppRuntime.scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    }
}
