package unnamed

import android.text.Editable
import android.text.TextWatcher

/**
 * Text change listener of a search or list field: runs the given action after each change (with the
 * text, or with the changed text and its start and count), or hands the change to the screen's
 * [Owner] with [kind].
 */
class TextWatcherAdapter private constructor(
    private val owner: Owner?,
    private val kind: Byte,
    private val afterChange: ((Editable?) -> Unit)?,
    private val onChange: ((CharSequence, Int, Int) -> Unit)?,
) : TextWatcher {

    constructor(owner: Owner, kind: Byte = 0) : this(owner, kind, null, null)
    constructor(afterChange: (Editable?) -> Unit) : this(null, 0, afterChange, null)
    constructor(onChange: (CharSequence, Int, Int) -> Unit) : this(null, 0, null, onChange)

    fun interface Owner {
        fun onTextChanged(kind: Int, text: CharSequence?)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        onChange?.invoke(s ?: "", start, count)
    }

    override fun afterTextChanged(s: Editable?) {
        afterChange?.invoke(s)
        owner?.onTextChanged(kind.toInt(), s)
    }
}
