package unnamed

import android.view.View

/**
 * Click on an item of a screen's list (a TV in the device list, a wallpaper tile), handed to its
 * [Owner] with the item and [kind].
 */
class ItemClickListener(private val owner: Owner, private val item: Any?, private val kind: Byte) :
    View.OnClickListener, (Any?) -> Unit {

    constructor(owner: Owner, kind: Byte) : this(owner, null, kind)

    fun interface Owner {
        fun onItemClick(kind: Int, item: Any?)
    }

    override fun onClick(view: View) = owner.onItemClick(kind.toInt(), item ?: view)

    override fun invoke(clicked: Any?) = owner.onItemClick(kind.toInt(), clicked)
}
