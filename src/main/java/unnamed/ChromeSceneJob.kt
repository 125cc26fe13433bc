/*
 * A suspend job that pushes the activity's current design mode onto the glass scene each time it
 * is invoked.
 */
package unnamed

import com.torlelio.nextui.glass.renderer.LiquidSceneLayout
import com.torlelio.superapp.shared.navigation.activity.BaseActivity
import kotlinx.coroutines.CoroutineScope

/** Keeps the home page's glass scene in the activity's design mode. */
class ChromeSceneJob(
    private val activity: BaseActivity,
    private val scene: LiquidSceneLayout,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    @Suppress("UNUSED_PARAMETER") flags: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A null design mode leaves the scene's current mode untouched.
        activity.designMode?.let { scene.setDesignMode(it) }
    }
}
