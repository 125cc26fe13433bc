package unnamed

/** What a browser engine can do on this device. */
data class EngineCapabilities(
    val webContentsDelegate: Boolean,
    val scriptEvaluation: Boolean,
    val navigationPolicy: Boolean,
    val cookiePolicy: Boolean,
)
