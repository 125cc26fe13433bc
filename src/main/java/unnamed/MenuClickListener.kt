package unnamed

import android.view.View
import androidx.activity.result.ActivityResultCallback
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

/**
 * Callback of a screen handed to its [Owner] with [kind]: a button click, the window insets of a
 * view (returned as the owner leaves them), or an activity result.
 */
class MenuClickListener(private val owner: Owner, private val kind: Byte) :
    View.OnClickListener, OnApplyWindowInsetsListener, ActivityResultCallback<Any?> {

    /** A media page's access button (kind 0) asks for the media permission. */
    constructor(callbacks: ActivityCallbacks, kind: Int) : this(Owner { _, _ -> callbacks.requestMediaPermission() }, kind.toByte())

    fun interface Owner {
        fun onMenuEvent(kind: Int, value: Any?)
    }

    override fun onClick(view: View) = owner.onMenuEvent(kind.toInt(), view)

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        owner.onMenuEvent(kind.toInt(), insets)
        return insets
    }

    override fun onActivityResult(result: Any?) = owner.onMenuEvent(kind.toInt(), result)
}
