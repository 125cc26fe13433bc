/*
 * Pairs a result cache with a concurrent set of active feature names.
 */
package unnamed

import java.util.concurrent.ConcurrentHashMap

class FeatureCache(val results: ResultCache) {
    val activeFeatures: MutableSet<String> = ConcurrentHashMap.newKeySet()
}
