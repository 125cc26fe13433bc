package unnamed

/** The renderer's share service interface. */
object WebShareServiceBinding {
    const val MANAGER = "blink.mojom.ShareService"
}
