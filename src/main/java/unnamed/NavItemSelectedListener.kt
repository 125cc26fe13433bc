package unnamed

import android.view.MenuItem
import androidx.navigation.NavController
import androidx.navigation.ui.NavigationUI
import com.google.android.material.navigation.NavigationBarView

/**
 * Selection in a bottom bar or navigation rail: with a navigation controller it opens the
 * destination of the item; otherwise its [Owner] handles it with [kind] (0 bottom bar, 1 rail).
 */
class NavItemSelectedListener private constructor(
    private val owner: Owner?,
    private val navController: NavController?,
    private val kind: Byte,
) : NavigationBarView.OnItemSelectedListener {

    constructor(owner: Owner, kind: Byte) : this(owner, null, kind)
    constructor(navController: NavController, kind: Byte) : this(null, navController, kind)

    fun interface Owner {
        fun onNavItemSelected(kind: Int, item: MenuItem): Boolean
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        owner?.let { return it.onNavItemSelected(kind.toInt(), item) }
        return NavigationUI.onNavDestinationSelected(item, navController!!)
    }
}
