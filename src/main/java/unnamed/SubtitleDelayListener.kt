package unnamed

import android.content.DialogInterface
import com.torlelio.superapp.product.videoplayer.v2.player.VideoPlayerFragment

/** Moves the subtitles by the picked step from [current] (ms). */
class SubtitleDelayListener(private val delays: LongArray, private val fragment: VideoPlayerFragment, private val current: Long) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        fragment.viewModel.setSubtitleDelay(current + delays[which])
    }
}
