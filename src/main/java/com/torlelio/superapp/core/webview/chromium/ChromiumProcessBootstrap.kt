package com.torlelio.superapp.core.webview.chromium

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.util.Log
import androidx.core.content.edit
import java.io.File
import org.chromium.base.ApplicationStatus
import org.chromium.base.CommandLine
import org.chromium.base.ContextUtils
import org.chromium.base.PathUtils
import org.chromium.base.library_loader.LibraryLoader
import org.chromium.base.library_loader.LibraryProcessType
import org.chromium.net.NetworkChangeNotifier
import org.chromium.ui.base.ResourceBundle
import unnamed.AbiResolver
import unnamed.ChromiumStorage
import unnamed.CookieHandoff
import unnamed.JitPolicy
import unnamed.LiquidGlassAttributes
import unnamed.ResultCallback

/**
 * Prepares the process for Chromium, once per process.
 *
 * The browser process verifies the engine pack assets, hands WebView's cookies
 * and `localStorage` over to Chromium, and builds Chromium's command line.
 * Child processes only load the runtime library.
 */
internal object ChromiumProcessBootstrap {
    private const val TAG = "ChromiumBootstrap"
    private const val PROGRAM_NAME = "torlelio_browser"

    // Runtime paths of the engine pack.
    private const val ENGINE_PACK_ROOT = "torlelio_browser/chromium"
    private const val RUNTIME_LIBRARY = "torlelio_chromium_runtime"

    @Volatile
    private var installed = false

    @JvmStatic
    fun install(application: Application) {
        // Set only after every step has succeeded, so a call that threw part-way runs in full
        // again on the next call.
        if (installed) return
        val nativeDirectory = application.applicationInfo.nativeLibraryDir
        // Throws IllegalStateException when no installed ABI is supported, listing what the
        // directory holds.
        val abi =
            checkNotNull(AbiResolver.supportedAbi(nativeDirectory)) {
                "Chromium has no supported installed ABI: ${AbiResolver.describe(nativeDirectory)}"
            }
        // A process name with a ':' suffix marks one of the app's secondary processes.
        val isChildProcess = ContextUtils.getProcessName().contains(":")
        if (!isChildProcess) {
            verifyRuntimeAssets(application, abi)
        }
        ContextUtils.initApplicationContext(ChromiumServiceContext(application))
        ResourceBundle.setNoAvailableLocalePaks()
        LibraryLoader.getInstance().setLibraryProcessType(
            if (isChildProcess) {
                LibraryProcessType.PROCESS_CHILD
            } else {
                LibraryProcessType.PROCESS_BROWSER
            },
        )
        if (isChildProcess) {
            // Child processes only need the runtime library.
            System.loadLibrary(RUNTIME_LIBRARY)
        } else {
            // Set before Chromium starts, so every Chromium path resolves under this suffix.
            PathUtils.setPrivateDataDirectorySuffix(PROGRAM_NAME)
            // Resolved once, before Chromium starts; the localStorage seed below reads it.
            val localStorageRoots = CookieHandoff.localStorageRoots
            // Lift the browser's cookies into Chromium before it starts, and record
            // which engine owns the cookie jar.
            val prefs =
                application.applicationContext.getSharedPreferences(
                    "torlelio_browser_handoff",
                    Context.MODE_PRIVATE,
                )
            // Once ownership is recorded, neither cookies nor localStorage are imported again.
            // Until then, every start retries.
            if (prefs.getString("cookie_owner", null) != "CHROMIUM") {
                val cookieSources =
                    CookieHandoff.cookieFileNames.map { name ->
                        File(application.dataDir, name)
                    }
                // Every source file is imported into this one file.
                val importedFile = File(ChromiumStorage.dataDirectory(application), "Cookies")
                // `all` stops at the first failure, so the remaining files are not tried on this
                // start. If no source file exists, the result is true and ownership still passes.
                val allImported =
                    cookieSources
                        .filter { it.isFile }
                        .all { source ->
                            runCatching {
                                CookieHandoff.importCookieFile(
                                    source = source,
                                    importedFile = importedFile,
                                )
                            }
                                .onFailure {
                                    Log.e("BrowserCookieHandoff", "beforeChromiumStarts: ${source.path} not imported", it)
                                }
                                .isSuccess
                        }

                // Carry WebView's own DOM `localStorage` over too. Best-effort: a failure
                // is logged and Chromium starts without it.
                val importedLocalStorage = File(ChromiumStorage.dataDirectory(application), "Local Storage")
                // An existing store is never replaced, so seeding happens at most once.
                if (!importedLocalStorage.exists()) {
                    // The first root, in `localStorageRoots` order, that holds a directory is the
                    // one copied.
                    val seedSource =
                        localStorageRoots
                            .map { root -> File(application.dataDir, "$root/Local Storage") }
                            .firstOrNull { dir -> dir.isDirectory }
                    if (seedSource != null) {
                        // Seed a scratch directory and rename it into place, so an interrupted
                        // copy leaves no half-written store for Chromium to open.
                        val scratch = File(importedLocalStorage.path + ".handoff")
                        runCatching {
                            // Clears any scratch left by an interrupted earlier attempt.
                            scratch.deleteRecursively()
                            // A false result becomes an exception, so the failure branch removes
                            // the partial copy.
                            if (!seedSource.copyRecursively(scratch)) error("copy incomplete")
                            // Discard the copied store's in-flight journal files.
                            scratch
                                .walkTopDown()
                                .filter {
                                    // With these removed, the copy is opened from its main
                                    // database files alone.
                                    it.name.endsWith("-journal") || it.name.endsWith("-wal") ||
                                        it.name.endsWith("-shm")
                                }
                                .forEach { it.delete() }
                            // A failed rename leaves the scratch directory, which the failure
                            // branch then deletes.
                            if (!scratch.renameTo(importedLocalStorage)) {
                                error("could not move the seeded store into place")
                            }
                            Log.i(
                                "BrowserCookieHandoff",
                                "seedLocalStorage: seeded Chromium's localStorage from ${seedSource.path}",
                            )
                        }.onFailure {
                            scratch.deleteRecursively()
                            Log.e("BrowserCookieHandoff", "seedLocalStorage: localStorage not carried over", it)
                        }
                    }
                }

                // Hand cookie ownership to Chromium only if every cookie file was
                // imported, so a partial jar is never treated as whole.
                if (allImported) {
                    prefs.edit { putString("cookie_owner", "CHROMIUM") }
                }
            }
            ApplicationStatus.initialize(application)
            NetworkChangeNotifier.init()
            NetworkChangeNotifier.setAutoDetectConnectivityState(true)
            ChromiumWebShare.install(application)
            // If the command line was already initialised, its existing switches are kept and none
            // of these are added.
            if (!CommandLine.isInitialized()) {
                CommandLine.init(
                    buildList {
                        // argv[0]: the program name.
                        add(PROGRAM_NAME)
                        add("--javaless-renderers=disabled")
                        // Chromium features this app does not use are switched off.
                        add("--disable-features=InstalledApp,DigitalGoodsApi,WebPayments,WebOTP,InputOnViz")
                        addAll(chromiumNetworkDiagnosticsSwitches(application))
                        addAll(
                            ChromiumMemoryPolicy.switches(
                                LiquidGlassAttributes.forApplication(application),
                                totalRamMb(application),
                            ),
                        )
                        // Without JIT permission, V8 runs in interpreter-only mode.
                        if (!JitPolicy.isJitAllowed(application)) {
                            add("--js-flags=--jitless")
                        }
                    }.toTypedArray(),
                )
            }
        }
        installed = true
    }

    /**
     * Returns 0 when the figure cannot be read. A missing service also gives 0, because `totalMem`
     * keeps its default. For example, 4294967296 bytes gives 4096.
     */
    private fun totalRamMb(application: Application): Long =
        runCatching {
            val memoryInfo = ActivityManager.MemoryInfo()
            application
                .getSystemService(ActivityManager::class.java)
                ?.getMemoryInfo(memoryInfo)
            memoryInfo.totalMem / (1024 * 1024)
        }.getOrDefault(0L)

    private fun verifyRuntimeAssets(
        application: Application,
        @Suppress("UNUSED_PARAMETER") abi: String,
    ) {
        val assets = application.assets
        // Engine pack entries, checked after the bare asset names.
        val packEntries =
            listOf(
                "$ENGINE_PACK_ROOT/assets/content_shell.pak",
                "$ENGINE_PACK_ROOT/assets/icudtl.dat",
                "$ENGINE_PACK_ROOT/assets/locales/en-US.pak",
            )
        // Bare names are checked before pack entries. Only the first missing asset is reported,
        // and no exception is thrown, so installation continues.
        listOf("content_shell.pak", "icudtl.dat")
            .plus(packEntries)
            .forEach { asset ->
                runCatching { assets.open(asset).close() }
                    .onFailure {
                        // Stops at the first missing asset.
                        ResultCallback.reportMissing(asset, "Chromium Engine Pack asset is missing: ")
                        return
                    }
            }
        packEntries[0].toString()
        packEntries[1].toString()
    }
}

/**
 * Developer-only Chromium NetLog switches.
 *
 * Only debuggable builds get them, and only while the marker file exists in the
 * app's files directory; the trace then runs for 60 seconds.
 */
fun chromiumNetworkDiagnosticsSwitches(
    application: Application,
): List<String> {
    // Release builds never get NetLog switches, whether or not the marker exists.
    val developerBuild = (application.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    if (!developerBuild) return emptyList()
    return buildList {
        val marker = File(application.filesDir, "chromium-netlog.enabled")
        // The marker is read when the command line is built, so adding or removing it takes effect
        // at the next process start.
        if (marker.isFile) {
            val netLog = File(application.filesDir, "chromium-netlog.json")
            add("--log-net-log=${netLog.absolutePath}")
            add("--net-log-duration=60")
        }
    }
}
