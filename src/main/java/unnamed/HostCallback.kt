package unnamed

import androidx.activity.OnBackPressedCallback
import com.torlelio.superapp.product.soundwave.v2.SoundWaveActivity

/** Back on a television: from an inner page to the first one, from the first page out of the screen. */
class HostCallback(private val activity: SoundWaveActivity, @Suppress("UNUSED_PARAMETER") kind: Int) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        val controller = activity.mainNavController()
        val start = controller.graph.startDestinationId
        if (controller.currentDestination?.id != start) activity.navigateIfSafe(start) else activity.finish()
    }
}
