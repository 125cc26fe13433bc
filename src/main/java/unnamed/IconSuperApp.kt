package unnamed

import com.quanoro.tvsearch.R

/** Navigation icon that leads back to the app hub, shown when a product runs inside the hub app. */
object IconSuperApp : NavIconState {
    override val resId: Int get() = R.drawable.common_ic_nav_superapp
}
