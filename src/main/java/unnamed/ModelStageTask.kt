/*
 * While the view is at least STARTED, collects the model store's status map and gives each model a
 * row in the ai_models_list category with its status text as summary; collection stops below
 * STARTED and restarts on return.
 */
package unnamed

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import com.quanoro.tvsearch.R
import com.torlelio.superapp.shared.settings.v2.screen.general.AiModelsSettingsFragment
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Shows one row per model with its status while the models page is started. */
class ModelStageTask(
    private val fragment: AiModelsSettingsFragment,
    continuation: Continuation<*>?,
    id: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            fragment.getModelStore().statuses.collect { statuses ->
                val list = fragment.findPreference<PreferenceCategory>("ai_models_list") ?: return@collect
                for ((model, status) in statuses) {
                    val key = "model_$model"
                    // Looking the row up by key first means later emissions update it instead of
                    // adding a copy.
                    val row = fragment.findPreference<Preference>(key) ?: Preference(fragment.requireContext()).apply {
                        setKey(key)
                        // Title comes from the label whose key is features_<model>, else the raw
                        // id.
                        title = LabelResources.all.firstOrNull { it.key == "features_$model" }?.label(context) ?: model
                        isPersistent = false
                        layoutResource = R.layout.v2_preference_item_view
                        list.addPreference(this)
                    }
                    row.summary = with(fragment) { status.getStatusText() }
                }
            }
        }
    }
}
