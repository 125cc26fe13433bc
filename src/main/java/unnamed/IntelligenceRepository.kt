package unnamed

import android.content.Context
import com.torlelio.intelligence.TorlelioIntelligence

/** What the info page shows: the platform's state and, per feature, its backends or why it cannot run. */
class IntelligenceRepository private constructor(private val context: Context) {
    fun items(): List<IntelligenceItem> {
        val quota = TorlelioIntelligence.snapshotStatus()
        val platform = listOf(
            IntelligenceItem(IntelligenceItem.Section.PLATFORM, "enabled", TorlelioIntelligence.availability(null, true).available.toString()),
            IntelligenceItem(IntelligenceItem.Section.PLATFORM, "mode", ExecutionModes.resolve(null).name),
            IntelligenceItem(IntelligenceItem.Section.PLATFORM, "quota", quota.tier.name),
        )
        val features = TorlelioIntelligence.FEATURES.map { id ->
            val availability = TorlelioIntelligence.availability(id, false)
            IntelligenceItem(
                IntelligenceItem.Section.FEATURES,
                id,
                availability.reason ?: availability.backends.joinToString(", ") { it.name },
            )
        }
        return platform + features
    }

    companion object {
        @Volatile private var instance: IntelligenceRepository? = null

        fun getInstance(context: Context): IntelligenceRepository =
            instance ?: synchronized(this) {
                instance ?: IntelligenceRepository(context.applicationContext).also { instance = it }
            }
    }
}
