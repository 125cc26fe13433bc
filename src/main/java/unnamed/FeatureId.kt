/*
 * A typed wrapper for a feature's string id, usually unboxed at runtime.
 */
package unnamed

@JvmInline
value class FeatureId(val id: String)
