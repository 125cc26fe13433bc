package unnamed

import android.content.Context
import android.view.View

/**
 * Click of a screen's button, or a toolbar action of a screen, handed to its [Owner] with [kind]
 * (0 when not given); a toolbar action reports whether the owner handled it.
 */
class HomeClickHandler(private val owner: Owner, private val kind: Byte = 0) : View.OnClickListener, (Any?) -> Boolean {

    /** The media center home's manage-sources button (kind 0) opens its settings page. */
    constructor(fragment: com.torlelio.superapp.product.gallery.v2.tv.MediaCenterHomeFragment, kind: Int) :
        this(Owner { _, _ -> SettingsNavigator.open(fragment.requireActivity(), "media_center_settings", null); true }, kind.toByte())

    /** The spatial sound sheet's settings button opens the system's sound settings. */
    constructor(sheet: com.torlelio.superapp.product.soundwave.v2.effects.SpatialSheet, kind: Int) :
        this(Owner { _, _ -> SpatialCollector.openSettings(sheet); true }, kind.toByte())

    fun interface Owner {
        fun onHomeAction(kind: Int, target: Any?): Boolean
    }

    override fun onClick(view: View) {
        owner.onHomeAction(kind.toInt(), view)
    }

    override fun invoke(action: Any?): Boolean = owner.onHomeAction(kind.toInt(), action)

    companion object {
        @JvmStatic
        fun isTv(context: Context): Boolean = DeviceProfile.isTv(context)
    }
}
