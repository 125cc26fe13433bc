package unnamed

/** The categories of the device info sheet. */
enum class DeviceInfoCategory {
    IDENTITY, PROCESSOR, GPU, MEMORY, STORAGE, DISPLAY, SYSTEM, BATTERY, THERMAL, NETWORK, AUDIO, CAMERAS, SENSORS, SECURITY,
}
