package unnamed

import android.app.Activity
import androidx.core.view.WindowCompat
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.search.SearchBar

/** System bar helpers of the file manager. */
object SystemBars {
    /** Lets the content draw under the system bars, or keeps it between them. */
    @JvmStatic
    fun setEdgeToEdge(activity: Activity, edgeToEdge: Boolean) {
        WindowCompat.setDecorFitsSystemWindows(activity.window, !edgeToEdge)
    }

    /** The screen's options menu shows in [bar], and its items go to the screen. */
    @JvmStatic
    fun bindSearchBar(activity: Activity, @Suppress("UNUSED_PARAMETER") owner: LifecycleOwner, bar: SearchBar) {
        bar.menu.clear()
        activity.onCreateOptionsMenu(bar.menu)
        bar.setOnMenuItemClickListener { activity.onOptionsItemSelected(it) }
    }
}
