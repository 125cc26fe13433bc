package unnamed

import android.view.View
import android.widget.Checkable
import com.torlelio.superapp.product.quicksearch.v2.customize.appearance.HomeCustomizeFragment

/** Switches of the home customise sheet; [kind] 0: hide bookmarks, 1: hide the history summary. */
class ClickListener3(private val fragment: HomeCustomizeFragment, private val kind: Byte) : View.OnClickListener {
    override fun onClick(view: View) {
        val key = if (kind.toInt() == 0) HomeSettings.HIDE_BOOKMARKS else HomeSettings.HIDE_HISTORY_SUMMARY
        BrowserServices.prefs().edit().putBoolean(key, (view as Checkable).isChecked).apply()
    }
}
