package unnamed

import android.os.Bundle
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavGraph

/** A screen's navigation controller as its pages move through it. */
class NavigationHost(private val controller: NavController) {
    val navigator: NavigationHost get() = this

    fun currentEntry(): NavBackStackEntry? = controller.currentBackStackEntry

    fun graph(): NavGraph = controller.graph

    fun navigate(destinationId: Int, args: Bundle?, options: NavigationOptions, @Suppress("UNUSED_PARAMETER") extras: Any?) =
        controller.navigate(destinationId, args, options.build())
}
