package unnamed

/** One thermal reading in °C (null where the device has no such sensor) and the thermal headroom. */
data class ThermalSample(
    val cpuCelsius: Float?,
    val gpuCelsius: Float?,
    val skinCelsius: Float?,
    val batteryCelsius: Float?,
    val headroom: Headroom,
) {
    /** How close the device is to throttling: 1 means severe throttling. */
    data class Headroom(val utilization: Float?)
}
