package unnamed

/** Quota figures for the settings; limit, remaining and resetAt are null unless metered. */
data class QuotaStatus(
    val tier: QuotaTier,
    val limit: Long?,
    val used: Long,
    val remaining: Long?,
    val usedByFeature: Map<FeatureId, Long>,
    val limitReached: Boolean,
    val lowWarning: Boolean,
    val resetAt: Long?,
    val fallback: Boolean = false,
) {
    /** Share of the limit used, 0 to 1; 0 without a limit. */
    fun usageFraction(): Float {
        val max = limit ?: return 0f
        if (max <= 0L) return 0f
        return (used.toFloat() / max).coerceIn(0f, 1f)
    }

    companion object {
        /** Reported while the platform is not installed or its ledger is not loaded. */
        val UNAVAILABLE = QuotaStatus(QuotaTier.UNAVAILABLE, null, 0L, null, emptyMap(), false, false, null, fallback = true)
    }
}
