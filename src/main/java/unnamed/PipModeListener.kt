/*
 * Keeps the video player in step with picture-in-picture changes. Each change stores the new mode
 * on the fragment and, if its views exist, updates which controls are visible.
 */
package unnamed

import androidx.core.app.PictureInPictureModeChangedInfo
import androidx.core.util.Consumer
import com.torlelio.superapp.product.videoplayer.v2.player.VideoPlayerFragment

/** The player follows picture-in-picture mode (kind 3): only the position shows there. */
class PipModeListener(private val fragment: VideoPlayerFragment, @Suppress("UNUSED_PARAMETER") kind: Byte) : Consumer<PictureInPictureModeChangedInfo> {
    override fun accept(value: PictureInPictureModeChangedInfo) {
        fragment.inPictureInPicture = value.isInPictureInPictureMode
        // The mode flag is stored even without a view; control visibility is touched only while
        // the binding is non-null.
        if (fragment.binding != null) fragment.updateControlsVisibility()
    }
}
