package unnamed

import com.torlelio.superapp.product.devicecare.v2.DeviceCareActivity

/**
 * Device care screen actions for its helpers: 1 gives the toolbar actions; 0 (the docked search
 * closing) brings the navigation chrome back and gives none.
 */
class ActivityAction(private val activity: DeviceCareActivity, private val kind: Byte) : () -> List<ToolbarActionItem> {
    override fun invoke(): List<ToolbarActionItem> {
        if (kind.toInt() == 1) return activity.getToolbarActions()
        activity.updateNavigationChrome()
        return emptyList()
    }
}
