package unnamed

import java.lang.ref.WeakReference

/**
 * Callback a screen hands to its helpers (toolbar actions, search results, billing answers). The
 * [Owner], or the screen a weak reference still holds, gets the value with [kind] and gives the
 * result; nothing runs once a weakly held screen is gone.
 */
class ActivityCallback<P, R> private constructor(
    private val owner: Owner?,
    private val ref: WeakReference<out Owner>?,
    private val kind: Byte,
) : (P) -> R {

    constructor(owner: Owner, kind: Byte) : this(owner, null, kind)
    constructor(ref: WeakReference<out Owner>, kind: Byte) : this(null, ref, kind)

    fun interface Owner {
        fun onCallback(kind: Int, value: Any?): Any?
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: P): R {
        val target = owner ?: ref?.get()
        return target?.onCallback(kind.toInt(), value) as R
    }
}
