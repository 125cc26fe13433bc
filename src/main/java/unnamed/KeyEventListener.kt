package unnamed

import android.view.KeyEvent
import android.view.View

/** Key handling of a screen's view, handed to its [Owner] with [kind]; true when it took the key. */
class KeyEventListener(private val owner: Owner, private val kind: Byte) : View.OnKeyListener {
    /** The video player page's own keys (kind 15). */
    constructor(fragment: com.torlelio.superapp.product.videoplayer.v2.player.VideoPlayerFragment, kind: Byte) : this(Owner { _, _, _, event -> fragment.handleKeyEvent(event) }, kind)


    fun interface Owner {
        fun onKeyEvent(kind: Int, view: View, keyCode: Int, event: KeyEvent): Boolean
    }

    override fun onKey(view: View, keyCode: Int, event: KeyEvent): Boolean = owner.onKeyEvent(kind.toInt(), view, keyCode, event)
}
