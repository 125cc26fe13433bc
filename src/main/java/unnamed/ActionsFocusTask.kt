package unnamed

import android.view.View

/**
 * Focus or timed step of a screen, run when posted. With a [MainBinding] it puts the D-pad focus on
 * the first shown option of the clear-data list; otherwise its [Owner] runs the step [kind] with
 * the given argument (e.g. the cursor's long press on the page).
 */
class ActionsFocusTask private constructor(
    private val owner: Owner?,
    private val binding: MainBinding?,
    private val argument: Any?,
    private val kind: Byte,
) : Runnable {

    constructor(owner: Owner, argument: Any?, kind: Byte) : this(owner, null, argument, kind)

    @Suppress("UNUSED_PARAMETER")
    constructor(host: Any, binding: MainBinding) : this(null, binding, null, 0)

    fun interface Owner {
        fun onFocusTask(kind: Int, argument: Any?)
    }

    override fun run() {
        owner?.onFocusTask(kind.toInt(), argument)
        val b = binding ?: return
        listOf(b.history, b.cookies, b.cache, b.forms, b.searchHistory, b.downloads, b.openTabs, b.siteSettings)
            .firstOrNull { it.visibility == View.VISIBLE }
            ?.requestFocus()
    }
}
