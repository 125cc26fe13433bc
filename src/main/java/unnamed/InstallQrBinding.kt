package unnamed

import android.view.View
import android.widget.ImageView

/** Views of a QR screen: the root, its button (close or chat, may be absent) and the QR image. */
class InstallQrBinding(val root: View, val button: View?, val qrCode: ImageView)
