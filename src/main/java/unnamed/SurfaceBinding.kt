package unnamed

import android.view.View
import androidx.media3.ui.PlayerView

/** The video surface of the player page. */
class SurfaceBinding(val playerView: PlayerView) {
    companion object {
        @JvmStatic
        fun bind(view: View): SurfaceBinding = SurfaceBinding(view as PlayerView)
    }
}
