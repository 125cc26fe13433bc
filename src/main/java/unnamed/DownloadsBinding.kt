package unnamed

import android.view.View

/** Views of the downloads screen. */
class DownloadsBinding(
    val infoCard: View,
    val emptyView: View,
    val lockedAuthButton: View,
    val lockedAuthView: View,
    val lockedEntry: View,
    val premiumBadge: View,
    val recyclerView: View,
    @Suppress("UNUSED_PARAMETER") flags: Int,
)
