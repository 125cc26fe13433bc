package unnamed

/** Daily quota: a limit of 0 (or Long.MAX_VALUE) leaves usage unmetered. */
data class QuotaPolicy(
    val dailyLimit: Long = 0L,
    val featureRules: Map<String, FeatureRule> = emptyMap(),
) {
    interface FeatureRule
}
