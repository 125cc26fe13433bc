/*
 * Handles D-pad keys in one of two modes, fixed by the constructor used. With a player, left and
 * right seek and other keys are passed on. Otherwise it watches up presses in a list and moves
 * focus to the activity's search field.
 */
package unnamed

import android.view.KeyEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torlelio.superapp.product.mainhub.v2.MainActivity
import com.torlelio.superapp.product.videoplayer.v2.player.VideoPlayerFragment

/** D-pad up from the first past search goes back to the search field; on the video player's seek bar (kind 3) left and right seek. */
class FocusKeyListener private constructor(private val list: RecyclerView?, private val activity: MainActivity?, private val player: VideoPlayerFragment?) :
    View.OnKeyListener {
    constructor(list: RecyclerView, activity: MainActivity) : this(list, activity, null)

    constructor(player: VideoPlayerFragment, @Suppress("UNUSED_PARAMETER") binding: PlayerBinding, @Suppress("UNUSED_PARAMETER") kind: Byte) : this(null, null, player)

    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        if (player != null) {
            if (event.action != KeyEvent.ACTION_DOWN) return false
            // The step grows with key repeats: repeatCount 0 to 4 gives 10 000 ms, 5 to 9 gives 20
            // 000 ms, and 12 gives 30 000 ms.
            val step = (event.repeatCount / 5 + 1) * 10_000L
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT -> player.seekBy(-step)
                KeyEvent.KEYCODE_DPAD_RIGHT -> player.seekBy(step)
                else -> return false
            }
            return true
        }
        if (list == null || activity == null) return false
        if (keyCode != KeyEvent.KEYCODE_DPAD_UP || event.action != KeyEvent.ACTION_DOWN) return false
        val focused = list.focusedChild ?: return false
        // Only the row at adapter position 0 hands focus upward; returning false for other rows
        // leaves the move to the list's own focus handling.
        if (list.getChildAdapterPosition(focused) != 0) return false
        return activity.getSearchView().editText.requestFocus()
    }
}
