/*
 * Process-wide singleton holding the intelligence platform's state: the application context, one
 * engine per feature id, a quota ledger, and a state flow of platform settings. install must run
 * first; it loads the ledger from private shared preferences and publishes an initial state, and
 * setEnabled, setError and obtainEngine refuse to run without it. Each control change (switch,
 * plan, quota, refund) updates config or the ledger, then rebuilds a PlatformState through
 * buildSettings, pushes it to settingsFlow and mirrors its settings part into policyFlow. Ledger
 * flushes and engine warm-up batches run as coroutines on scope, and engines are created lazily
 * and replaced when their spec changes.
 */
package com.torlelio.intelligence

import android.content.Context
import java.time.ZoneId
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.Job as JobHandle
import java.lang.AutoCloseable as ViewBundle
import unnamed.Accelerator
import unnamed.ApiProvider
import unnamed.Availability
import unnamed.Backend
import unnamed.BackgroundTask
import unnamed.BuildChannel
import unnamed.ConcurrencyLimits
import unnamed.ConstantLambda
import unnamed.ContextLambda
import unnamed.CoroutineLauncher
import unnamed.CoroutineScopes
import unnamed.DefaultCallbacks
import unnamed.DefaultSinks
import unnamed.DeviceCapabilities
import unnamed.EngineSpec
import unnamed.EventSink
import unnamed.ExecutionMode
import unnamed.ExecutionModes
import unnamed.FallbackPolicy
import unnamed.FeatureCache
import unnamed.FeatureId
import unnamed.FunctionReference0
import unnamed.FunctionReference1
import unnamed.FunctionReference2
import unnamed.IdleViewBundle
import unnamed.IntelligenceConfig
import unnamed.Job
import unnamed.LedgerFlushTask
import unnamed.ModelStore
import unnamed.NoFallbackPolicy
import unnamed.PlatformSettings
import unnamed.PlatformState
import unnamed.QuotaGate
import unnamed.QuotaLedger
import unnamed.QuotaPolicy
import unnamed.QuotaStatus
import unnamed.QuotaTier
import unnamed.RecentEngines
import unnamed.ResultCache
import unnamed.ScheduleGate
import unnamed.ServicePlan
import unnamed.SpecLambda
import unnamed.TelemetrySink
import unnamed.UnexpectedEntry
import unnamed.UnmeteredRule
import unnamed.Unreachable
import unnamed.WarmTrigger
import unnamed.WorkContexts

/**
 * Torlelio internal intelligence platform.
 */
object TorlelioIntelligence {

    // ------------------------------------------------------------------
    // State.
    // ------------------------------------------------------------------

    private var installedContext: Context? = null
    /**
     * Latest flush of the current ledger, kept so persistBudget can cancel it before launching the
     * next one; only touched under the object lock.
     */
    private var refreshJob: JobHandle? = null
    private var modelStore: ModelStore? = null
    private var resultCache: ResultCache? = null
    private var featureCache: FeatureCache? = null
    @Volatile private var dispatchJob: JobHandle? = null
    /**
     * One engine per feature id: obtainEngine fills and replaces entries, and releaseAll empties
     * the map.
     */
    private val engines = ConcurrentHashMap<FeatureId, Job>()
    private val failedEngines = ConcurrentHashMap<Any, Any>()
    /**
     * Starts disabled, in SAFE_COMPAT mode on the release channel, with empty maps and zero
     * remaining, so observers see a switched-off platform until the first publish.
     */
    private val settingsFlow = MutableStateFlow(
        PlatformState(
            false,
            ExecutionMode.SAFE_COMPAT,
            PlatformSettings(
                false,
                ExecutionMode.SAFE_COMPAT,
                BuildChannel.RELEASE,
                emptyMap(),
                0L,
                emptyMap(),
                emptyMap(),
                false,
            ),
        ),
    )
    /**
     * Seeded from the settings part of settingsFlow; publishSettings and refreshHealth write both
     * flows together to keep them in step.
     */
    private val policyFlow = MutableStateFlow(settingsFlow.value.settings)
    /**
     * The same limit object backs quotaGate below.
     */
    private val concurrencyLimit = ConcurrencyLimits.create(1, 1)
    /**
     * Background scope on which every ledger flush and warm-up batch is launched.
     */
    private val scope = CoroutineScopes.create(WorkContexts.background())
    /**
     * Replaced whole through copy in setError and setQuota, never changed in place.
     */
    private var config = IntelligenceConfig()
    /**
     * The ledger object doubles as its own lock: every read or write of its fields in this object
     * happens inside synchronized(ledger).
     */
    private var budgetState = QuotaLedger(QuotaPolicy())

    init {
        require(Long.MAX_VALUE >= 0L)
    }

    // ------------------------------------------------------------------
    // Identifiers.
    // ------------------------------------------------------------------

    /** Identifiers of the internal feature modules. */
    val FEATURES = setOf(
        "quick_search",
        "soundwave_frequency_upscaler_5",
        "soundwave_frequency_upscaler_10",
        "torlelio_os_scheduler",
        "torlelio_ad_advisor",
        "gamebooster_framegen",
    )

    /**
     * Touched on each obtainEngine call and cleared on disable and in releaseAll; obtainEngine
     * locks it while dropping an entry.
     */
    private var recentEngines = RecentEngines(8)
    /**
     * closeResource closes this and puts the idle bundle back in its place.
     */
    private var resource: ViewBundle = IdleViewBundle
    @Volatile var api: ApiProvider = DefaultCallbacks.API
    /**
     * scheduleWork proceeds only when this gate's tryAcquire succeeds.
     */
    private var scheduleGate = ScheduleGate(null)
    private val sequence = AtomicLong()
    @Volatile var fallbackPolicy: FallbackPolicy = NoFallbackPolicy
    @Volatile var telemetrySink: TelemetrySink = DefaultCallbacks.TELEMETRY
    @Volatile var eventSink: EventSink = DefaultSinks.EVENTS
    private val availability = settingsFlow.asStateFlow()
    private val quotaGate = QuotaGate(concurrencyLimit)

    // ------------------------------------------------------------------
    // Availability + controls.
    // ------------------------------------------------------------------

    /** Binds the platform to the application and loads the quota ledger; the other calls need it first. */
    @Synchronized
    fun install(context: Context) {
        // The application context is stored instead of the caller's, so the singleton does not
        // hold on to an activity.
        val app = context.applicationContext
        installedContext = app
        val ledger = budgetState
        // Loading under the ledger lock keeps snapshotStatus and refundQuota from reading a
        // half-loaded ledger.
        synchronized(ledger) {
            ledger.load(app.getSharedPreferences(QuotaLedger.PREFS, Context.MODE_PRIVATE))
        }
        // Republishes with the current switch value, so install refreshes the derived fields
        // without turning the platform on or off.
        publishSettings(settingsFlow.value.enabled)
    }

    /** Reports which backends can run [id] on this device, or why none can. */
    fun availability(id: String?, requireEnabled: Boolean): Availability {
        val context = installedContext
        val reason: String
        if (context != null) {
            // With requireEnabled false, callers can probe hardware support while the switch is
            // off.
            if (!requireEnabled || settingsFlow.value.enabled) {
                val device = DeviceCapabilities.from(context)
                // Matching is by prefix, so any id beginning with gamebooster_framegen falls under
                // the rule; SDK 29 is Android 10.
                val blocker = if (id != null && id.startsWith("gamebooster_framegen") && device.sdkInt < 29) {
                    "Frame generation requires Android 10 or later"
                } else {
                    null
                }
                if (blocker != null) {
                    return Availability(blocker, emptySet(), false)
                }
                // Frame generation never runs on the CPU paths.
                val policy = if (id != null && id.startsWith("gamebooster_framegen")) {
                    config.acceleratorPolicy.copy(cpu = false, legacyCpu = false)
                } else {
                    config.acceleratorPolicy
                }
                val backends = buildSet {
                    // Either CPU entry in the policy maps to Backend.CPU, but only device support
                    // for Accelerator.CPU is checked.
                    if ((Accelerator.CPU in policy || Accelerator.LEGACY_CPU in policy) && device.supports(Accelerator.CPU)) {
                        add(Backend.CPU)
                    }
                    if (Accelerator.GPU in policy && device.supports(Accelerator.GPU)) {
                        add(Backend.GPU)
                    }
                    if (Accelerator.NPU in policy && device.supports(Accelerator.NPU)) {
                        add(Backend.NPU)
                    }
                }
                // Drops CPU for frame generation a second time and keeps insertion order; e.g.
                // with every accelerator allowed and supported, a frame-generation id ends with
                // {GPU, NPU}.
                val usable: Set<Backend> = if (id != null) {
                    backends.filterTo(LinkedHashSet()) { backend ->
                        !(id.startsWith("gamebooster_framegen") && backend == Backend.CPU)
                    }
                } else {
                    backends
                }
                // An empty set carries the reason text and false; otherwise the reason is null and
                // the flag true.
                return Availability(
                    if (usable.isEmpty()) "unsupported device or execution policy" else null,
                    usable,
                    !usable.isEmpty(),
                )
            }
            reason = "disabled"
        } else {
            reason = "not installed"
        }
        return Availability(reason, emptySet(), false)
    }

    /** The single public switch. */
    @Synchronized
    fun setEnabled(enabled: Boolean) {
        // Precondition: install must have run.
        if (installedContext == null) {
            throw IllegalStateException("Call TorlelioIntelligence.install() first.")
        }
        if (!enabled) {
            // Flag value 1 leaves bit 2 clear, so the flush is requested with completion set.
            requestPersist(1)
            recentEngines.clear()
            // Any stored lane fails here.
            for (lane in failedEngines.values) {
                throw ClassCastException()
            }
            // Disabling clears recent engines and closes the resource, but entries in the engines
            // map stay until releaseAll.
            closeResource()
        }
        publishSettings(enabled)
    }

    @Synchronized
    fun setError(plan: ServicePlan) {
        if (installedContext == null) {
            throw IllegalStateException("Call TorlelioIntelligence.install() first.")
        }
        // The plan decides isUnlimited, which feeds remaining in buildSettings and the tier in
        // snapshotStatus.
        config = config.copy(plan = plan)
        publishSettings(settingsFlow.value.enabled)
    }

    /**
     * Returns UNAVAILABLE before install, or when the ledger is not loaded and the plan is
     * limited; an unlimited plan skips the loaded check.
     */
    fun snapshotStatus(): QuotaStatus {
        if (installedContext == null) {
            return QuotaStatus.UNAVAILABLE
        }
        val ledger = budgetState
        val unlimited = config.plan.isUnlimited()
        synchronized(ledger) {
            if (ledger.loaded || unlimited) {
                // rollOver runs under the same lock before any field is read, so every value below
                // comes from one consistent view.
                ledger.rollOver()
                // Metered only for a finite positive limit: dailyLimit 50 gives FREE with limit,
                // remaining and reset time filled in, while 0, a negative value or Long.MAX_VALUE
                // gives UNMEASURED with those three left null.
                val metered = !unlimited && ledger.policy.dailyLimit in 1L until Long.MAX_VALUE
                val tier = if (unlimited) {
                    QuotaTier.UNLIMITED
                } else if (metered) {
                    QuotaTier.FREE
                } else {
                    QuotaTier.UNMEASURED
                }
                val limit = ledger.policy.dailyLimit
                val spent = ledger.spent
                val remaining = ledger.remaining(unlimited)
                val spentByFeature = ledger.spentByFeature.mapKeys { FeatureId(it.key) }
                val limitReached = ledger.limitReached
                val lowWarning = ledger.lowWarning
                // Reset time is the start of the day after ledger.day in the system default zone,
                // in epoch milliseconds.
                val resetAt = ledger.day.plusDays(1L).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
                return QuotaStatus(
                    tier,
                    if (metered) limit else null,
                    spent,
                    if (metered) remaining else null,
                    spentByFeature,
                    limitReached,
                    lowWarning,
                    if (metered) resetAt else null,
                )
            }
        }
        return QuotaStatus.UNAVAILABLE
    }

    /**
     * Not synchronized; each engine is released in turn, and a throw from one is swallowed so the
     * rest are still released before the map is cleared.
     */
    fun releaseAll() {
        recentEngines.clear()
        for (engine in engines.values) {
            try {
                engine.release()
            } catch (t: Throwable) {
            }
        }
        engines.clear()
        // Any stored lane aborts the release before the lanes are cleared.
        for (lane in failedEngines.values) {
            Unreachable.fail()
            return
        }
        failedEngines.clear()
    }

    // ------------------------------------------------------------------
    // Health / quota / persistence.
    // ------------------------------------------------------------------

    @Synchronized
    fun setQuota(quota: QuotaPolicy) {
        // An equal policy returns before anything else happens, so no flush or republish takes
        // place.
        if (quota == config.quota) return
        // Schedules a flush of spending made under the old policy before the policy changes;
        // persistBudget does nothing if the ledger is clean.
        persistBudget(budgetState, true)
        config = config.copy(quota = quota)
        val ledger = budgetState
        synchronized(ledger) {
            ledger.policy = quota
        }
        publishSettings(settingsFlow.value.enabled)
    }

    /**
     * The refund is capped at what the feature was charged, and the total is lowered only for
     * metered features and never below zero; e.g. charged 5, amount 8 and spent 3 gives refund 5,
     * removes the feature entry and leaves spent 0.
     */
    fun refundQuota(amount: Long, feature: String) {
        if (amount <= 0L) return
        val ledger = budgetState
        synchronized(ledger) {
            if (amount > 0L) {
                val charged = ledger.spentByFeature[feature]
                // A feature with no recorded charge changes nothing, yet the persist request and
                // health refresh below still run.
                if (charged != null) {
                    val refund = minOf(amount, charged)
                    if (refund > 0L) {
                        // Unmetered features never counted towards the total.
                        if (ledger.policy.featureRules[feature] !is UnmeteredRule) {
                            val spent = ledger.spent
                            ledger.spent = spent - minOf(refund, spent)
                        }
                        val left = charged - refund
                        ledger.spentByFeature = if (left > 0L) {
                            ledger.spentByFeature + (feature to left)
                        } else {
                            ledger.spentByFeature - feature
                        }
                        ledger.dirty = true
                    }
                }
            }
        }
        // Flag value 3 has bit 2 set, so this flush runs without completion.
        requestPersist(3)
        refreshHealth()
    }

    /**
     * Only bit 2 of flags matters: 1 gives completion true and 3 gives false; the other bits are
     * ignored.
     */
    fun requestPersist(flags: Int) = persistBudget(
        budgetState,
        (flags and 2) == 0,
    )

    private fun persistBudget(snapshot: QuotaLedger, completion: Boolean) {
        // Reads dirty under the ledger lock; a clean ledger launches nothing.
        val dirty = synchronized(snapshot) { snapshot.dirty }
        if (!dirty) {
            return
        }
        // A ledger other than the current one gets an untracked background task, while the current
        // one goes through the tracked refreshJob.
        if (snapshot !== budgetState) {
            CoroutineLauncher.launch(scope, null, null, BackgroundTask(snapshot, null, 20), 3)
            return
        }
        synchronized(this) {
            // Cancelling before relaunching leaves refreshJob tracking only the latest flush
            // request for the current ledger.
            refreshJob?.cancel(null)
            refreshJob = CoroutineLauncher.launch(scope, null, null, LedgerFlushTask(completion, snapshot, null), 3)
        }
    }

    /**
     * Not synchronized itself; setEnabled calls it while holding the object lock.
     */
    fun closeResource() {
        resource.close()
        resource = IdleViewBundle
    }

    // ------------------------------------------------------------------
    // Internal helpers.
    // ------------------------------------------------------------------

    /**
     * Returns the engine for [spec], creating it on first use. A cached
     * engine built from a different spec is released and replaced.
     */
    private fun obtainEngine(spec: EngineSpec): Job {
        // Precondition: install must have run, otherwise this throws IllegalStateException.
        val context = installedContext ?: error("Call TorlelioIntelligence.install() first.")
        val current = engines[FeatureId(spec.id)]
        // Specs are compared with equals, so only a spec that differs in value triggers a rebuild.
        if (current != null && current.spec != spec) {
            // The two-argument remove deletes the entry only if it still maps to this engine,
            // leaving alone any replacement another thread has already stored.
            engines.remove(FeatureId(spec.id), current)
            val recent = recentEngines
            synchronized(recent) {
                recent.entries.remove(FeatureId(spec.id))
            }
            current.release()
            val cache = featureCache
            if (cache != null) {
                val id = spec.id
                cache.activeFeatures.remove(id)
                val results = cache.results
                // Cached results for a feature share the key prefix KEY_PREFIX:id:, e.g.
                // KEY_PREFIX:quick_search: for quick_search, and these are purged from memory and
                // the persisted store.
                val prefix = ResultCache.KEY_PREFIX + ":" + id + ":"
                val memory = results.memory
                // Keys are gathered into a list first, so entries are not removed while the key
                // set is being iterated.
                val staleKeys = memory.keys.filter { it.startsWith(prefix) }
                for (key in staleKeys) {
                    memory.remove(key)
                }
                // The persisted store is purged only when it currently holds a value.
                results.persisted.value?.removeKeys(staleKeys)
            }
        }
        // The ConcurrentMap getOrPut never overwrites an existing entry, though the builder lambda
        // may run even when another thread wins the race.
        val engine = engines.getOrPut(FeatureId(spec.id)) {
            // The engine gets the context, its spec and function references naming this object's
            // canExecute, refundQuota, refreshHealth, recordTelemetry and raiseIssue, through
            // which it can call back into the platform.
            Job(
                context,
                spec,
                FunctionReference1(
                    1,
                    TorlelioIntelligence,
                    TorlelioIntelligence::class.java,
                    "canExecute",
                    "canExecute-vjXtV7c\$torlelio_intelligence(Ljava/lang/String;)Lcom/torlelio/intelligence/IntelligenceResult;",
                    0,
                    9,
                ),
                FunctionReference2(
                    2,
                    TorlelioIntelligence,
                    TorlelioIntelligence::class.java,
                    "refundQuota",
                    "refundQuota-OkBr3GU\$torlelio_intelligence(Ljava/lang/String;J)V",
                    0,
                    17,
                ),
                SpecLambda(spec, 24),
                FunctionReference0(
                    0,
                    TorlelioIntelligence,
                    TorlelioIntelligence::class.java,
                    "refreshHealth",
                    "refreshHealth()V",
                    0,
                    28,
                ),
                FunctionReference1(
                    1,
                    TorlelioIntelligence,
                    TorlelioIntelligence::class.java,
                    "recordTelemetry",
                    "recordTelemetry\$torlelio_intelligence(Lcom/torlelio/intelligence/telemetry/IntelligenceTelemetryEvent;)V",
                    0,
                    10,
                ),
                FunctionReference1(
                    1,
                    TorlelioIntelligence,
                    TorlelioIntelligence::class.java,
                    "raiseIssue",
                    "raiseIssue\$torlelio_intelligence(Lcom/torlelio/intelligence/diagnostics/IntelligenceIssue;)V",
                    0,
                    11,
                ),
                ConstantLambda(13),
                ContextLambda(context, 10),
                ConstantLambda(14),
                ConstantLambda(15),
            )
        }
        // Both new and existing engines are marked recent before being returned.
        recentEngines.touch(spec.id, engine)
        return engine
    }

    /**
     * Runs only while enabled and when the gate allows, and picks engines by warmup ordinal: 0 and
     * 1 never, 2 on IDLE, 3 on FOREGROUND, 4 on PREDICTED.
     */
    private fun scheduleWork(trigger: WarmTrigger) {
        if (settingsFlow.value.enabled && scheduleGate.tryAcquire()) {
            val due = engines.values.filter { engine ->
                when (engine.spec.warmup.ordinal) {
                    0, 1 -> false
                    2 -> trigger == WarmTrigger.IDLE
                    3 -> trigger == WarmTrigger.FOREGROUND
                    4 -> trigger == WarmTrigger.PREDICTED
                    else -> throw NoWhenBranchMatchedException()
                }
            }
            // The due engines go out as one background task, and nothing is launched when none
            // match.
            if (due.isNotEmpty()) {
                CoroutineLauncher.launch(scope, null, null, BackgroundTask(due, null, 19), 3)
            }
        }
    }

    private fun refreshHealth() {
        // update retries on contention and may call buildSettings more than once; the switch value
        // is taken from the current state.
        settingsFlow.update { buildSettings(it.enabled) }
        policyFlow.value = settingsFlow.value.settings
    }

    /**
     * Sets both flows directly; the shown callers (install, setEnabled, setError, setQuota) are
     * synchronized on the object.
     */
    private fun publishSettings(enabled: Boolean) {
        val snapshot = buildSettings(enabled)
        settingsFlow.value = snapshot
        policyFlow.value = snapshot.settings
    }

    private fun buildSettings(enabled: Boolean): PlatformState {
        // The mode comes from the configured execution policy, and remaining depends on whether
        // the plan is unlimited.
        val mode = ExecutionModes.resolve(config.executionPolicy)
        val remaining = budgetState.remaining(config.plan.isUnlimited())
        // Statuses are keyed by spec id, one per engine in the map.
        val engineStatuses = engines.values.associate { it.spec.id to it.status }
        val laneStatuses = LinkedHashMap<String, Nothing>()
        val laneIterator = failedEngines.values.iterator()
        if (laneIterator.hasNext()) {
            throw UnexpectedEntry.from(laneIterator)
        }
        val statuses = engineStatuses + laneStatuses
        // Engines with no runtime yet are left out of the accelerator map.
        val engineAccelerators = engines.values.mapNotNull { engine ->
            val accelerator = engine.runtime?.accelerator
            if (accelerator != null) engine.spec.id to accelerator.name else null
        }.toMap()
        val laneAccelerators = ArrayList<Pair<String, String>>()
        val laneAcceleratorIterator = failedEngines.values.iterator()
        if (laneAcceleratorIterator.hasNext()) {
            throw UnexpectedEntry.from(laneAcceleratorIterator)
        }
        val accelerators = engineAccelerators + laneAccelerators.toMap()
        val channel = config.channel
        val ledger = budgetState
        // Per-feature spending and the limit flag are each read under the ledger lock.
        val spentByFeature = synchronized(ledger) { ledger.spentByFeature }
        val limitLedger = budgetState
        val limitReached = synchronized(limitLedger) { limitLedger.limitReached }
        val settings = PlatformSettings(enabled, mode, channel, statuses, remaining, accelerators, spentByFeature, limitReached)
        return PlatformState(enabled, mode, settings)
    }
}
