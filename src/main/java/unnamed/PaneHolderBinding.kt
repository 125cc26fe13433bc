package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import com.quanoro.tvsearch.R

/** The file manager's paste bar (layout_paste with its paste and cancel buttons). */
class PaneHolderBinding private constructor(val root: LinearLayout) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): PaneHolderBinding =
            PaneHolderBinding(inflater.inflate(R.layout.files_paste_bar, parent, false) as LinearLayout)
    }
}
