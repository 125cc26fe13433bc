/*
 * analyze reads storage, memory and the battery in that fixed order and adds a suggestion for each
 * reading past its limit. It then drops every type whose snooze time, stored under snoozeKey, lies
 * after now. get wraps the application context, not the caller's context.
 */
package unnamed

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Environment
import android.os.StatFs
import android.text.format.Formatter
import com.quanoro.tvsearch.R

/**
 * Device care's analysis: reads storage, memory and the battery from the system and turns the
 * readings that need care into suggestions (snoozed ones left out).
 */
class DeviceCareAnalyzerProvider private constructor(private val context: Context) {

    fun analyze(): List<Recommendation> {
        val found = ArrayList<Recommendation>()
        val stat = StatFs(Environment.getDataDirectory().path)
        // This tests for less than a tenth free without dividing. For example, 6 GB free of 64 GB
        // gives 60 < 64, so a suggestion is added.
        if (stat.totalBytes > 0 && stat.availableBytes * 10 < stat.totalBytes) {
            found += Recommendation(
                RecommendationType.LOW_STORAGE,
                context.getString(R.string.reco_detail_free, Formatter.formatShortFileSize(context, stat.availableBytes)),
            )
        }
        val memory = ActivityManager.MemoryInfo()
        context.getSystemService(ActivityManager::class.java).getMemoryInfo(memory)
        // The system's lowMemory flag alone is enough. Otherwise the same one-tenth rule is
        // applied to RAM.
        if (memory.lowMemory || (memory.totalMem > 0 && memory.availMem * 10 < memory.totalMem)) {
            found += Recommendation(
                RecommendationType.LOW_MEMORY,
                context.getString(R.string.reco_detail_free, Formatter.formatShortFileSize(context, memory.availMem)),
            )
        }
        // Registering a null receiver returns the last battery broadcast without subscribing. A
        // null result leaves health unknown and the temperature at 0, so no battery suggestions
        // are made.
        val battery = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        val health = battery?.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN)
            ?: BatteryManager.BATTERY_HEALTH_UNKNOWN
        // Only GOOD and UNKNOWN count as fine, and any other health code adds a suggestion.
        if (health != BatteryManager.BATTERY_HEALTH_GOOD && health != BatteryManager.BATTERY_HEALTH_UNKNOWN) {
            found += Recommendation(RecommendationType.BATTERY_HEALTH, context.getString(R.string.reco_detail_battery_health))
        }
        val tenths = battery?.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) ?: 0
        // The reading is in tenths of a degree: 412 passes the limit and is shown as 41.2.
        if (tenths >= HOT_TENTHS) {
            found += Recommendation(RecommendationType.HIGH_TEMPERATURE, context.getString(R.string.reco_detail_temperature, tenths / 10f))
        }
        val now = System.currentTimeMillis()
        // A missing snooze key reads 0, so the type shows. A snooze time at or before now shows
        // the type again.
        return found.filter { Defaults.DEFAULT_PREFS.getLong(snoozeKey(it.type), 0L) <= now }
    }

    companion object {
        /** 40 °C, in the tenths of a degree the battery reports. */
        const val HOT_TENTHS = 400

        /**
         * There is one key per enum name, for example devicecare_reco_snooze_LOW_STORAGE.
         */
        @JvmStatic
        fun snoozeKey(type: RecommendationType): String = "devicecare_reco_snooze_" + type.name

        @JvmStatic
        fun get(context: Context): DeviceCareAnalyzerProvider = DeviceCareAnalyzerProvider(context.applicationContext)
    }
}
