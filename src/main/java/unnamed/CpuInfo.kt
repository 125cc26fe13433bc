package unnamed

/** What the processor page shows: cores, ABI, clock speeds (kHz), temperature (°C) and load (%); null where the device tells nothing. */
data class CpuInfo(
    val cores: Int,
    val abi: String,
    val hardware: String?,
    val currentFreqKhz: Long?,
    val maxFreqKhz: Long?,
    val temperatureC: Float?,
    val usagePercent: Int?,
)
