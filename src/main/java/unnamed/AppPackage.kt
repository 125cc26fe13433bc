package unnamed

/** The app's editions for other devices. */
enum class AppPackage(val packageName: String) {
    TV_APP("com.quanoro.tvsearch"),
    MOBILE_APP("com.torlelio.superapp"),
}
