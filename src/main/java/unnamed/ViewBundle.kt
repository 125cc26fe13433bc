package unnamed

import android.view.View
import kotlinx.coroutines.Job

/**
 * A small group of views or a state observer of a screen: the docked-search views of device care
 * (which follow the search morph), the header of the menu customisation, the buttons of an app
 * licence page, or a settings screen's state observer whose [Owner] starts and refreshes it.
 */
class ViewBundle private constructor(private val views: List<View>, private val owner: Owner?, private val kind: Byte, private val action: Any?) :
    SearchBarState.Morph {

    /** Docked search: the search button, the docked bar, the bottom navigation and the bottom bar. */
    constructor(searchButton: View, dockedSearchBar: View, bottomNavigation: View, bottomBar: View, action: Any?) :
        this(listOf(searchButton, dockedSearchBar, bottomNavigation, bottomBar), null, 0, action)

    /** Menu customisation header. */
    constructor(root: View, instructions: View, listTitle: View, preview: View, previewCard: View, kind: Byte) :
        this(listOf(root, instructions, listTitle, preview, previewCard), null, kind, null)

    /** App licence page. */
    constructor(root: View, active: View, info: View, hide: View, install: View, open: View) :
        this(listOf(root, active, info, hide, install, open), null, 0, null)

    /** State observer of a settings screen. */
    constructor(owner: Owner, kind: Byte) : this(emptyList(), owner, kind, null)

    interface Owner {
        /** Starts following the state named by [kind]; the returned job is cancelled with the screen. */
        fun onObserverStart(kind: Int): Job?

        /** Shows the current state again. */
        fun onObserverUpdate(kind: Int)
    }

    var job: Job? = null

    val root: View get() = views[0]
    val instructions: View get() = views[1]
    val listTitle: View get() = views[2]
    val preview: View get() = views[3]
    val previewCard: View get() = views[4]
    val active: View get() = views[1]
    val info: View get() = views[2]
    val hide: View get() = views[3]
    val install: View get() = views[4]
    val open: View get() = views[5]

    fun initialize() {
        val o = owner ?: return
        job?.cancel(null)
        job = o.onObserverStart(kind.toInt())
    }

    fun update() {
        owner?.onObserverUpdate(kind.toInt())
    }

    /** Search morph of the docked views: the bottom bar and docked bar fade out as the search opens. */
    override fun setProgress(progress: Float) {
        if (views.size != 4 || owner != null) return
        val p = progress.coerceIn(0f, 1f)
        val docked = views[1]
        val bottomBar = views[3]
        docked.alpha = 1f - p
        bottomBar.alpha = 1f - p
        bottomBar.visibility = if (p >= 1f) View.GONE else View.VISIBLE
        @Suppress("UNCHECKED_CAST")
        (action as? (Boolean) -> Unit)?.invoke(p < 1f)
        if (p <= 0f) (action as? () -> Any?)?.invoke()
    }
}
