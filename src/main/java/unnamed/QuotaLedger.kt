package unnamed

import android.content.SharedPreferences
import java.time.LocalDate

/** Today's quota use, total and per feature, kept in step with its preferences store once loaded. */
class QuotaLedger(var policy: QuotaPolicy) {
    var loaded = false
        private set
    var day: LocalDate = LocalDate.now()
    var spent = 0L
    var spentByFeature: Map<String, Long> = emptyMap()
    var dirty = false
    private var store: SharedPreferences? = null

    val limitReached: Boolean
        get() = metered() && spent >= policy.dailyLimit

    /** Less than a tenth of a metered limit is left. */
    val lowWarning: Boolean
        get() = metered() && (policy.dailyLimit - spent) * 10 < policy.dailyLimit

    private fun metered() = policy.dailyLimit in 1L until Long.MAX_VALUE

    fun remaining(unlimited: Boolean): Long =
        if (unlimited || !metered()) Long.MAX_VALUE else maxOf(0L, policy.dailyLimit - spent)

    /** A new day starts from nothing spent. */
    fun rollOver() {
        val today = LocalDate.now()
        if (today != day) {
            day = today
            spent = 0L
            spentByFeature = emptyMap()
            dirty = true
        }
    }

    @Synchronized
    fun load(prefs: SharedPreferences) {
        store = prefs
        day = prefs.getString(KEY_DAY, null)?.let(LocalDate::parse) ?: LocalDate.now()
        spent = prefs.getLong(KEY_SPENT, 0L)
        spentByFeature = prefs.getStringSet(KEY_FEATURES, emptySet()).orEmpty().associate { entry ->
            entry.substringBeforeLast('=') to (entry.substringAfterLast('=').toLongOrNull() ?: 0L)
        }
        loaded = true
    }

    /** Writes a dirty ledger; [completion] commits at once instead of in the background. */
    fun flush(completion: Boolean) {
        val editor = synchronized(this) {
            val prefs = store ?: return
            if (!dirty) return
            dirty = false
            prefs.edit()
                .putString(KEY_DAY, day.toString())
                .putLong(KEY_SPENT, spent)
                .putStringSet(KEY_FEATURES, spentByFeature.map { (feature, amount) -> "$feature=$amount" }.toSet())
        }
        if (completion) editor.commit() else editor.apply()
    }

    companion object {
        const val PREFS = "torlelio_intelligence_quota"
        private const val KEY_DAY = "day"
        private const val KEY_SPENT = "spent"
        private const val KEY_FEATURES = "spent_by_feature"
    }
}
