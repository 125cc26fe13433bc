package unnamed

import com.quanoro.tvsearch.R

object NextUiStyleables {
    /** The action layout, the menu and the rail's id of a feature navigation rail. */
    @JvmField
    val featureNavigationRail = intArrayOf(R.attr.nextUiFeatureRailAction, R.attr.nextUiFeatureRailMenu, R.attr.nextUiFeatureRailRailId)
}
