package unnamed

/** The scanner camera: being checked or started, or waiting for the camera permission. */
enum class CameraState { CHECKING, PERMISSION_REQUIRED }
