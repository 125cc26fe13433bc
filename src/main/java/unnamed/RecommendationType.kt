package unnamed

import com.quanoro.tvsearch.R

/** What a device care suggestion is about: its title, and the page that deals with it. */
enum class RecommendationType(val titleRes: Int, val destinationId: Int) {
    LOW_STORAGE(R.string.reco_low_storage, R.id.storageFragment),
    LOW_MEMORY(R.string.reco_low_memory, R.id.memoryFragment),
    BATTERY_HEALTH(R.string.reco_battery_health, R.id.batteryFragment),
    HIGH_TEMPERATURE(R.string.reco_high_temperature, R.id.cpuFragment),
}
