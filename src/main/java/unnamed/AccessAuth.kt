package unnamed

import android.app.Activity
import androidx.viewpager2.widget.ViewPager2
import com.quanoro.tvsearch.R

/** Page navigation of the first-run pages: a route is a page index, shown in the onboarding pager. */
class AccessAuth(private val activity: Activity) {
    val navController = ScreenController(activity)

    fun navigateTo(targetRoute: String, allRoutes: List<String>, animate: Boolean) {
        val index = allRoutes.indexOf(targetRoute)
        if (index < 0) return
        activity.findViewById<ViewPager2>(R.id.onboard_pager)?.setCurrentItem(index, animate)
    }
}
