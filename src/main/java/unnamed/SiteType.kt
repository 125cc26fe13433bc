package unnamed

/** A permission a site can ask for. */
enum class SiteType { GEOLOCATION, MICROPHONE, CAMERA, NOTIFICATIONS, MIDI, PROTECTED_MEDIA, CLIPBOARD }
