package com.torlelio.superapp.core.webview.chromium

import android.content.ComponentCallbacks
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.ApplicationInfo
import android.content.res.AssetManager
import java.io.File
import java.util.concurrent.Executor

// Context handed to the Chromium engine. It acts as its own application context, serves assets
// from resources loaded separately for the app's own package, and prefixes the instance names
// of isolated services.
class ChromiumServiceContext(context: Context) :
    ContextWrapper(unwrapApplicationContext(context)) {

    // Resources of the app's own APK, loaded without its shared library files.
    private val ownResources by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // Works on a copy so the base context's ApplicationInfo keeps its shared library files and
        // paths.
        val info = ApplicationInfo(baseContext.applicationInfo)
        info.sharedLibraryFiles = null
        // Each path names the same APK file with a different string, e.g. "/data/app/x/base.apk"
        // becomes "/data/app/x/./base.apk".
        info.sourceDir = info.sourceDir.distinctPath()
        info.publicSourceDir = info.publicSourceDir.distinctPath()
        baseContext.packageManager.getResourcesForApplication(info)
    }

    /**
     * Every isolated instance name gets the same prefix, e.g. "sandbox0" becomes
     * "acme_chromium_sandbox0".
     */
    override fun bindIsolatedService(
        service: Intent, flags: Int, instanceName: String,
        executor: Executor, connection: ServiceConnection
    ): Boolean =
        super.bindIsolatedService(
            service, flags, "acme_chromium_$instanceName", executor, connection,
        )

    /**
     * Callers asking for the application context keep this wrapper, along with its asset override.
     */
    override fun getApplicationContext(): Context = this

    /**
     * The first call loads ownResources under a lock; later calls reuse them.
     */
    override fun getAssets(): AssetManager = ownResources.assets

    /**
     * Callbacks are registered on the wrapped context, since getApplicationContext() here returns
     * this wrapper.
     */
    override fun registerComponentCallbacks(callback: ComponentCallbacks) =
        baseContext.registerComponentCallbacks(callback)

    override fun unregisterComponentCallbacks(callback: ComponentCallbacks) =
        baseContext.unregisterComponentCallbacks(callback)

    private companion object {
        // Inserts "/./" before the file name, so the path names the same file with a different string.
        fun String.distinctPath() = File(this).let { it.parent + "/./" + it.name }

        // Strips any ChromiumServiceContext wrappers and returns the underlying application
        // context, or the unwrapped context itself when it has no application context.
        fun unwrapApplicationContext(context: Context): Context {
            // Nested wrappers are peeled first, so wrapping a wrapper never stacks them.
            var current = context
            while (current is ChromiumServiceContext) {
                current = current.baseContext
            }
            val appContext: Context? = current.applicationContext
            // Recurses when the application context is itself a wrapper, so the result is never a
            // ChromiumServiceContext.
            if (appContext is ChromiumServiceContext) {
                return unwrapApplicationContext(appContext.baseContext)
            }
            return appContext ?: current
        }
    }
}
