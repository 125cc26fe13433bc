package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.navigation.NavigationBarView
import com.google.android.material.navigationrail.NavigationRailView
import com.quanoro.tvsearch.R

/**
 * Shells of the media screens: the toolbar, the search view, and the navigation bar of [ShellLayout]
 * with its menu, under the content or, when it is a rail, beside it.
 */
object AppShellFactory {
    @JvmStatic
    fun create(inflater: LayoutInflater, layout: ShellLayout): AppShell {
        val shell = ShellFactory.create(inflater, ShellConfig(searchView = LayoutSpec(R.layout.media_container_search_view)))
        val main = shell.mainContainer()
        val bar = inflater.inflate(layout.layoutResId, main, false)
        val navigation = navigationBars(bar)
        for (view in navigation) view.inflateMenu(layout.menuResId)
        if (navigation.any { it is NavigationRailView }) shell.placeRail(bar) else main.addView(bar)
        return shell
    }

    private fun navigationBars(view: View): List<NavigationBarView> = when (view) {
        is NavigationBarView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { navigationBars(view.getChildAt(it)) }
        else -> emptyList()
    }
}
