/*
 * Holds the root view of the inflated find-in-page bar layout.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quanoro.tvsearch.R

/** The custom tab's find-in-page bar. */
class FindBarBinding private constructor(val root: View) {
    companion object {
        /**
         * Builds the binding from whatever LayoutInflater.inflate returns for the given parent and
         * attach choice.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FindBarBinding(inflater.inflate(R.layout.v2_activity_custom_tabs_find_page, parent, attachToParent))
    }
}
