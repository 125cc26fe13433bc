package unnamed

import android.content.DialogInterface
import androidx.media3.common.C
import com.torlelio.superapp.product.videoplayer.v2.player.VideoPlayerFragment

/** The subtitle choice (kind 23): item 0 turns them off, the last loads a file, the others pick a track. */
class ItemChoiceListener(private val fragment: VideoPlayerFragment, private val items: Array<String>, @Suppress("UNUSED_PARAMETER") kind: Byte) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            0 -> fragment.viewModel.selectTrack(C.TRACK_TYPE_TEXT, -1)
            items.lastIndex -> fragment.pickerLauncher.launch(null)
            else -> fragment.viewModel.selectTrack(C.TRACK_TYPE_TEXT, which - 1)
        }
        dialog.dismiss()
    }
}
