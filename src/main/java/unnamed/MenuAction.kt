package unnamed

/**
 * An action of a screen's overflow or sheet menu: id, title, icon, check state and group. The
 * kind-only form is a menu callback with no action of its own: it reports every item unhandled,
 * so the menu's own handling applies.
 */
class MenuAction private constructor(
    val id: Int,
    val title: String,
    val iconRes: Int,
    val checkable: Boolean,
    val checked: Boolean,
    val category: Any?,
    val payload: Any?,
) : (Any?) -> Boolean {

    constructor(
        id: Int,
        title: String,
        iconRes: Int,
        checkable: Boolean,
        checked: Boolean,
        category: Any?,
        payload: Any?,
        @Suppress("UNUSED_PARAMETER") defaults: Int,
    ) : this(id, title, iconRes, checkable, checked, category, payload)

    @Suppress("UNUSED_PARAMETER")
    constructor(kind: Byte) : this(0, "", 0, false, false, null, null)

    override fun invoke(item: Any?): Boolean = false
}
