/*
 * A click in the audio track dialog passes the clicked position to the view model as the audio
 * track index, then closes the dialog.
 */
package unnamed

import android.content.DialogInterface
import androidx.media3.common.C
import com.torlelio.superapp.product.videoplayer.v2.player.VideoPlayerFragment

/** The audio track choice (kind 8). */
class TrackChoiceListener(private val fragment: VideoPlayerFragment, @Suppress("UNUSED_PARAMETER") kind: Byte) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        fragment.viewModel.selectTrack(C.TRACK_TYPE_AUDIO, which)
        dialog.dismiss()
    }
}
