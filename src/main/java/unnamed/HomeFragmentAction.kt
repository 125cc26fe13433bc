package unnamed

import com.torlelio.superapp.product.gamebooster.v2.dashboard.GameBoosterHomeFragment

/** Follow-up actions of the game booster home: 0 refreshes the boost button, 1 re-checks storage access. */
class HomeFragmentAction(private val fragment: GameBoosterHomeFragment, private val kind: Byte) : () -> Unit {
    override fun invoke() {
        when (kind.toInt()) {
            0 -> fragment.updateBoostButton()
            else -> fragment.syncStoragePermissionSwitch()
        }
    }
}
