package unnamed

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.torlelio.superapp.product.quicksearch.v2.customize.appearance.MenuCustomizationFragment
import kotlinx.coroutines.CoroutineScope

/** While the menu customisation page is shown it follows its premium entitlement (a purchase made meanwhile counts). */
class ViewStateCollector(
    private val owner: LifecycleOwner,
    private val fragment: MenuCustomizationFragment,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    @Suppress("UNUSED_PARAMETER") kind: Byte,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            FeatureFlags3.instance.observe(fragment.customizationSource).collect { fragment.isPremium = it }
        }
    }
}
