package unnamed

import com.torlelio.superapp.shared.settings.v2.screen.general.TorlelioIntelligenceInfoFragment
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Fills the info page: one category per section, one row per item. */
class IntelligenceInfoTask(
    private val fragment: TorlelioIntelligenceInfoFragment,
    private val repository: IntelligenceRepository,
    continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val items = withContext(Dispatchers.Default) { repository.items() }
        for (item in items) {
            val category = TorlelioIntelligenceInfoFragment.getOrCreateCategory(fragment, item.section.key, item.section.titleRes)
            val title = with(fragment) { item.resolveLabel() }
            TorlelioIntelligenceInfoFragment.addInfoPreference(fragment, category, item.key(), title, item.value)
            fragment.findPreference<androidx.preference.Preference>(item.key())?.let { fragment.preferenceCache[item.key()] = it }
        }
    }
}
