package unnamed

/** The actions of a file's menu, in the menu's order: open, select, rename, copy, move, delete, zip, share, unzip. */
class FileActionSet(
    open: () -> Unit, select: () -> Unit, rename: () -> Unit, copy: () -> Unit, move: () -> Unit,
    delete: () -> Unit, zip: () -> Unit, share: () -> Unit, unzip: () -> Unit,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) {
    val actions = listOf(open, select, rename, copy, move, delete, zip, share, unzip)
}
