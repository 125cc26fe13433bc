/*
 * Holds what was changed when the chrome was embedded, so release can undo it: the scene job, the
 * padding listener, and per scrolling view its old paddings and clip setting.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import com.torlelio.nextui.glass.renderer.LiquidSceneLayout
import kotlinx.coroutines.Job

/** The TV home page's top chrome inside its glass scene; release puts the scrolling views back as they were. */
class EmbeddedTopChrome(
    private val host: ChromeHost,
    private val scene: LiquidSceneLayout,
    private val chromeView: View,
    private val paddingListener: View.OnLayoutChangeListener,
    private val scrollingViews: List<View>,
    private val sceneJob: Job,
    private val paddings: List<IntArray>,
    private val paddingTops: List<Int>,
    private val clipToPaddings: List<Boolean?>,
) : TopChrome {
    override fun apply(config: ChromeConfig) = host.setTitle(config.title, config.fontRes)

    override fun release() {
        // The job and listener go first so neither re-pads the views after they are restored.
        sceneJob.cancel()
        chromeView.removeOnLayoutChangeListener(paddingListener)
        // The lists run in parallel by index: paddings[i] holds left, right and bottom,
        // paddingTops[i] the top; a null clip entry leaves clipToPadding as it is.
        scrollingViews.forEachIndexed { i, view ->
            view.setPadding(paddings[i][0], paddingTops[i], paddings[i][1], paddings[i][2])
            clipToPaddings[i]?.let { (view as? ViewGroup)?.clipToPadding = it }
        }
        scene.setContentBackdropEnabled(false)
    }
}
