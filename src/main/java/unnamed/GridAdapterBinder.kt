package unnamed

import android.view.View

/**
 * Callback a screen hands to its loaders: each result is passed to the [Owner] (the screen or its
 * binding) with the [kind] it was made with. Also the binding of the install-on-TV screen.
 */
class GridAdapterBinder private constructor(private val owner: Owner?, private val kind: Byte, private val button: View?) : (Any?) -> Unit {

    constructor(owner: Owner, kind: Byte) : this(owner, kind, null)

    constructor(openPlayStoreButton: View) : this(null, 0, openPlayStoreButton)

    val openPlayStoreButton: View get() = checkNotNull(button)

    fun interface Owner {
        fun onGridResult(kind: Int, result: Any?)
    }

    override fun invoke(result: Any?) {
        owner?.onGridResult(kind.toInt(), result)
    }
}
