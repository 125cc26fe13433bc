/*
 * Looks up a fragment's NavController through NavHostFragment and wraps it in a Found holder.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

object NavFinder {
    class Found(val controller: NavController)

    @JvmStatic
    fun findNavController(fragment: Fragment) = Found(NavHostFragment.findNavController(fragment))
}
