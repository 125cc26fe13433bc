package unnamed

import android.content.Context
import com.google.android.material.checkbox.MaterialCheckBox

/** A checkbox of the setup pages that reports only the user's own changes to [onCheckedByUser]. */
class AgreementCheckBox(context: Context) : MaterialCheckBox(context) {
    var onCheckedByUser: ((Boolean) -> Unit)? = null

    override fun performClick(): Boolean {
        val handled = super.performClick()
        onCheckedByUser?.invoke(isChecked)
        return handled
    }
}
