package unnamed

import android.content.DialogInterface

/** A callback that does nothing: a dialog button that only closes it, or an ignored event. */
class NoopCallback(private val kind: Int = 0) : DialogInterface.OnClickListener, () -> Unit, RepostFormWarningCallback {
    override fun onClick(dialog: DialogInterface, which: Int) = Unit

    override fun invoke() = Unit

    override fun onComplete() = Unit
}
