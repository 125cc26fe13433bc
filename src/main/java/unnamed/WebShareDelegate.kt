package unnamed

import org.chromium.ui.base.WindowAndroid

/** The share service's view of one tab. */
interface WebShareDelegate {
    fun canShare(): Boolean

    fun getWindowAndroid(): WindowAndroid?

    fun terminateRendererDueToBadMessage(reason: Int)

    fun share(params: WebShareParams)
}
