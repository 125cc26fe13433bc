package com.torlelio.superapp.core.webview.chromium

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import unnamed.ContentFilterSettings
import unnamed.HostServices
import unnamed.SurfacePolicy

/**
 * Log tag shared by every warning in this file.
 */
private const val TAG = "ChromiumContentFilter"

/** Fallback filter file: one host per line in the cache directory. */
private const val FILTER_FILE_NAME = "chromium_blocked_hosts.txt"

/**
 * Used both to write and to split the list files, so changing it makes snapshots saved earlier
 * unreadable.
 */
private const val LIST_SEPARATOR = "\n"

/** Idle time before the worker thread exits. */
private const val WORKER_IDLE_SECONDS = 30L

/**
 * Installs the shared blocking list into Chromium's request filter, loading
 * it off the UI thread.
 */
object ChromiumContentFilterInstaller {

    /** Surfaces currently asking for the shared content filter. */
    private val requestingSurfaces = mutableSetOf<Any>()

    /** Last application context seen, for re-installs after rule-set changes. */
    private var appContext: Context? = null

    /**
     * Results from the worker are posted here so installs and clears run on the UI thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Single background worker so list reads and writes run in order; its
     * thread is allowed to exit when idle.
     */
    private val worker = ThreadPoolExecutor(
        /* corePoolSize = */ 1,
        /* maximumPoolSize = */ 1,
        /* keepAliveTime = */ WORKER_IDLE_SECONDS,
        /* unit = */ TimeUnit.SECONDS,
        /* workQueue = */ LinkedBlockingQueue(),
        /* threadFactory = */ ThreadFactory { runnable ->
            val thread = Thread(runnable, "chromium-content-filter")
            // A daemon thread does not keep the process alive while work is queued.
            thread.isDaemon = true
            thread
        },
    ).apply { allowCoreThreadTimeOut(true) }

    /** Whether the runtime accepts the host list directly. */
    private val browserFilterSupported: Boolean by lazy {
        // runCatching also catches the error thrown when the native method is not linked. A
        // successful probe leaves an empty list installed in the runtime.
        runCatching {
            nativeSetBlockedHosts(emptyArray<String>())
        }.isSuccess
    }

    /** Hosts currently installed, so a reload of the same list is skipped. */
    private var installedHosts: List<String> = emptyList()

    /** Whether any requesting surface asked for tracker blocking. */
    private var trackersRequested = false

    /** File name of the current snapshot. */
    private var snapshotKey: String? = null

    /** Hosts read from that snapshot, used until the full list has loaded. */
    private var snapshotHosts: List<String> = installedHosts

    /**
     * Guards against adding more than one rule-set listener, since this object lives for the whole
     * process.
     */
    private var ruleSetListenerRegistered = false

    /** Bumped on every install and clear so a stale in-flight load is dropped. */
    private var installGeneration = 0

    @Synchronized
    fun apply(context: Context, surface: Any, policy: SurfacePolicy) {
        // Called under the lock, so surface bookkeeping and installs do not interleave with loads
        // that finish on the UI thread.
        when (policy) {
            // Other surfaces keep the filter. Trackers are reset and the filter dropped only when
            // the last surface leaves.
            SurfacePolicy.NONE -> {
                requestingSurfaces.remove(surface)
                if (requestingSurfaces.isEmpty()) {
                    trackersRequested = false
                    clear()
                }
            }
            SurfacePolicy.ADS, SurfacePolicy.FULL -> {
                requestingSurfaces += surface
                appContext = context.applicationContext
                // Trackers stay on once any surface asks for the full policy.
                trackersRequested = trackersRequested || policy == SurfacePolicy.FULL
                // Every request reinstalls, so the combination tracks the latest
                // trackersRequested.
                install(context.applicationContext, trackersRequested)
            }
        }
    }

    /** Loads and installs the effective list off the UI thread. */
    private fun install(context: Context, includeTrackers: Boolean) {
        // A failure leaves ohosGuard null. Both protections are then treated as allowed, and the
        // settings flags are left untouched.
        val ohosGuard = runCatching {
            HostServices.core.prepare()
            HostServices.siteRules.protectionFor(
                HostServices.settings.adsEnabled(),
                HostServices.settings.trackersEnabled(),
            )
        }.onFailure {
            Log.w(TAG, "install: the host could not resolve protection availability", it)
        }.getOrNull()
        if (ohosGuard != null) {
            // Record what the host allows; an unavailable read keeps protection enabled.
            ContentFilterSettings.adsAllowed = ohosGuard.ads
            ContentFilterSettings.trackersAllowed = ohosGuard.trackers
            // Nothing is allowed, so the filter is dropped and no load is queued.
            if (!ohosGuard.ads && !ohosGuard.trackers) {
                clear()
                return
            }
        }
        val includeAds = ohosGuard?.ads ?: true
        // Trackers need a surface to request them and the host to allow them. An unreadable host
        // allows them.
        val effectiveTrackers = includeTrackers && (ohosGuard?.trackers ?: true)
        ContentFilterSettings.configure(
            context,
            includeAds = includeAds,
            includeTrackers = effectiveTrackers,
        )
        // Registers once. Later rule-set changes trigger reinstall().
        watchRuleSets()
        val snapshotName =
            snapshotFileName(includeAds = includeAds, includeTrackers = effectiveTrackers)
        // A snapshot is read only when the ads/trackers combination changes. The old snapshot
        // hosts are dropped at once so they never stand in for another combination.
        if (snapshotKey != snapshotName) {
            snapshotKey = snapshotName
            snapshotHosts = emptyList()
            // Show the last saved list for this combination while the full list loads.
            readSnapshotAsync(context, snapshotName)
        }
        // Taken before queuing the load. Any later install or clear makes this load stale.
        val generation = ++installGeneration
        worker.execute {
            loadBlockedHosts(includeAds, effectiveTrackers, context, generation, snapshotName)
        }
    }

    /** One snapshot file per ads/trackers combination. */
    private fun snapshotFileName(includeAds: Boolean, includeTrackers: Boolean): String {
        // Example: ads on, trackers off gives "chromium_blocked_hosts_ads1_trackers0.txt".
        val ads = if (includeAds) 1 else 0
        val trackers = if (includeTrackers) 1 else 0
        return "chromium_blocked_hosts_ads${ads}_trackers$trackers.txt"
    }

    /**
     * Reads the saved snapshot off the UI thread and hands a non-empty one to
     * [useSnapshot] on the UI thread.
     */
    private fun readSnapshotAsync(context: Context, key: String) {
        worker.execute {
            val file = File(context.noBackupFilesDir, key)
            val hosts = runCatching {
                if (file.isFile) {
                    // Empty pieces from a trailing or doubled separator are dropped.
                    file.readText().split(LIST_SEPARATOR).filter { it.isNotEmpty() }
                } else {
                    emptyList()
                }
            }.onFailure {
                Log.w(TAG, "install: the previous blocking list could not be read", it)
            }.getOrDefault(emptyList())
            // An empty or unreadable snapshot is not posted, so it never replaces or clears
            // anything.
            if (hosts.isEmpty()) return@execute
            mainHandler.post { useSnapshot(key, hosts) }
        }
    }

    /** Installs a snapshot read from disk if its key is still current. */
    @Synchronized
    private fun useSnapshot(key: String, hosts: List<String>) {
        // The combination changed while reading, so this snapshot belongs to another key.
        if (snapshotKey != key) return
        snapshotHosts = hosts
        reinstall()
    }

    private fun watchRuleSets() {
        if (ruleSetListenerRegistered) return
        ruleSetListenerRegistered = true
        // Posted because listeners may fire off the UI thread.
        ContentFilterSettings.listeners.add { mainHandler.post { reinstall() } }
    }

    /**
     * Fallback for runtimes without the host-list entry point: writes the list
     * to a cache file and hands its path to the runtime. A failed write clears
     * the filter.
     */
    private fun installViaFile(context: Context, hosts: List<String>) {
        val file = File(context.cacheDir, FILTER_FILE_NAME)
        val written = runCatching {
            file.writeText(hosts.joinToString(LIST_SEPARATOR))
        }
        // A failed write clears the filter rather than pointing the runtime at a partial file.
        if (written.isFailure) {
            Log.w(TAG, "install: the blocking list could not be written", written.exceptionOrNull())
            clear()
            return
        }
        installedHosts = hosts
        NativeWebContents.nativeSetContentFilterFile(file.absolutePath)
    }

    /** Whether [surface] currently requests the filter. */
    @Synchronized
    fun isRequestedBy(surface: Any): Boolean = surface in requestingSurfaces

    /** Re-installs the list for the current surfaces. */
    fun refresh() {
        reinstall()
    }

    /** Re-installs with the last context while any surface still requests the filter. */
    @Synchronized
    private fun reinstall() {
        val context = appContext ?: return
        // Skips the install once every surface is gone, even when a context is known.
        if (requestingSurfaces.isEmpty()) return
        install(context, trackersRequested)
    }

    /**
     * Drops this surface's request and clears the shared filter when no
     * surface remains. Unknown surfaces make this a no-op.
     */
    @Synchronized
    fun release(surface: Any) {
        // remove() returns false for a surface never added or already released.
        if (!requestingSurfaces.remove(surface)) return
        if (requestingSurfaces.isEmpty()) {
            trackersRequested = false
            clear()
        }
    }

    /** Drops the installed list. */
    private fun clear() {
        // Any in-flight load was started before this clear, so its result is
        // now stale: bump the generation to drop it inside applyHosts().
        installGeneration += 1
        installedHosts = emptyList()
        // Reads the lazy probe. On first use this may be the call that sets an empty list.
        if (browserFilterSupported) {
            runCatching { nativeSetBlockedHosts(emptyArray<String>()) }
                .onFailure { Log.w(TAG, "clear: the runtime refused an empty list", it) }
            return
        }
        // A null path drops the file-based filter.
        NativeWebContents.nativeSetContentFilterFile(null)
    }

    /**
     * Reads the blocking list off the UI thread and applies it on the UI
     * thread. A failed read yields an empty list.
     */
    private fun loadBlockedHosts(
        includeAds: Boolean,
        includeTrackers: Boolean,
        context: Context,
        generation: Int,
        snapshotName: String,
    ) {
        // Whether every requested list has finished loading.
        val loaded = (!includeAds || ContentFilterSettings.adsLoaded) &&
            (!includeTrackers || ContentFilterSettings.trackersLoaded)
        val hosts = runCatching {
            val listData = HostServices.blockLists.load(includeAds, includeTrackers)
            // Hosts listed in both lists appear once. distinct() keeps the first occurrence.
            listData.flatten().distinct().toList()
        }.onFailure {
            Log.w(TAG, "install: the blocking list could not be read", it)
        }.getOrElse { emptyList() }
        // The generation is checked on the UI thread, where installs and clears also run.
        mainHandler.post { applyHosts(context, generation, snapshotName, loaded, hosts) }
    }

    /** Applies a loaded list on the UI thread unless it has gone stale. */
    @Synchronized
    private fun applyHosts(
        context: Context,
        generation: Int,
        snapshotName: String,
        loaded: Boolean,
        hosts: List<String>,
    ) {
        // A clear or a newer install landed first, or every surface was released.
        if (generation != installGeneration || requestingSurfaces.isEmpty()) return
        // Until the lists have loaded, the saved snapshot stands in when there is one.
        val effective = if (!loaded && snapshotHosts.isNotEmpty()) snapshotHosts else hosts
        // With no snapshot and no list, the filter is dropped, not left with the old hosts.
        if (effective.isEmpty()) {
            clear()
            return
        }
        // Skips handing the runtime an identical list.
        if (effective == installedHosts) return
        if (browserFilterSupported) {
            runCatching {
                nativeSetBlockedHosts(effective.toTypedArray())
            }.onSuccess {
                installedHosts = effective
                // Only a fully loaded list is saved, so a partial list never becomes the next
                // start's snapshot. When loaded, effective equals hosts.
                if (loaded) writeSnapshotAsync(context, snapshotName, hosts)
            }.onFailure {
                Log.w(TAG, "install: the runtime refused the blocking list", it)
                // After a refusal the filter is dropped, and installedHosts is reset by clear().
                clear()
            }
            return
        }
        installViaFile(context, effective)
    }

    /** Saves the list off the UI thread for the next start. */
    private fun writeSnapshotAsync(
        context: Context,
        snapshotName: String,
        hosts: List<String>,
    ) {
        // Same single worker as the snapshot reads, so a read and a write of one file never
        // overlap.
        worker.execute {
            runCatching {
                File(context.noBackupFilesDir, snapshotName).writeText(hosts.joinToString(LIST_SEPARATOR))
            }.onFailure {
                Log.w(TAG, "install: the blocking list could not be kept for the next start", it)
            }
        }
    }

    /** Hands the blocked hosts to the runtime. */
    @JvmStatic
    private external fun nativeSetBlockedHosts(hosts: Array<String>)

    /**
     * Whether blocking applies on [url]'s site; true when the site rules
     * cannot be read.
     */
    @JvmStatic
    fun isBlockingEnabledForSite(url: String?): Boolean =
        runCatching { !HostServices.siteRules.isExempt(url) }.getOrDefault(true)
}
