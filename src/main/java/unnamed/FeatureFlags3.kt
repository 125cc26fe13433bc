package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * Premium entitlements of the customisable features. Everything starts locked; only a verified
 * purchase reported through [setUnlocked] opens a feature.
 */
class FeatureFlags3 private constructor() {
    private val unlocked = MutableStateFlow<Set<CustomizationSource>>(emptySet())

    val entitlements = Entitlements()
    val features = Features()

    inner class Entitlements {
        fun isUnlocked(source: CustomizationSource): Boolean = source in unlocked.value
    }

    inner class Features {
        fun isEnabled(source: CustomizationSource): Boolean = source in unlocked.value
    }

    /** Whether [source] is unlocked, now and on every change. */
    fun observe(source: CustomizationSource): Flow<Boolean> = unlocked.map { source in it }.distinctUntilChanged()

    fun a(source: CustomizationSource): Flow<Boolean> = observe(source)

    /** The features the current purchase unlocks (empty when there is none). */
    fun setUnlocked(sources: Set<CustomizationSource>) {
        unlocked.value = sources
    }

    companion object {
        @JvmField
        val instance = FeatureFlags3()

        @JvmField
        val b = instance
    }
}
