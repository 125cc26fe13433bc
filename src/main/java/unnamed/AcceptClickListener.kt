package unnamed

import android.app.Activity
import android.content.DialogInterface

/**
 * Positive or single-choice click of a screen's dialog. A plain action runs as is; an [Owner] gets
 * the clicked index with the [kind] its screen gave. The dialog closes afterwards.
 */
class AcceptClickListener private constructor(
    private val owner: Owner?,
    private val action: (() -> Unit)?,
    private val kind: Byte,
) : DialogInterface.OnClickListener {

    constructor(owner: Owner, kind: Byte) : this(owner, null, kind)
    constructor(action: () -> Unit, kind: Byte) : this(null, action, kind)

    /** Accepting the agreements of the first-run screen leaves it for the app. */
    constructor(activity: Activity) : this(null, {
        val app = AppHolder.application ?: error("Application runtime is not initialized yet.")
        activity.startActivity(app.launchIntent(activity))
        activity.finish()
    }, 0)

    fun interface Owner {
        fun onDialogAccept(kind: Int, which: Int)
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        action?.invoke()
        owner?.onDialogAccept(kind.toInt(), which)
        dialog.dismiss()
    }
}
