/*
 * Builds a CpuInfo from kernel files resolved against root, so the same paths can be read under
 * another directory. Every file read goes through read, which turns any failure into null, so a
 * missing file blanks only its own field. readInfo can block for about 200 ms, because usage
 * samples /proc/stat twice.
 */
package com.torlelio.superapp.product.devicecare.v2.cpu

import android.os.Build
import unnamed.CpuInfo
import java.io.File

/** Reads the processor's figures from the kernel's files (/proc and /sys); anything unreadable is left null. */
class CpuProvider(private val root: File = File("/")) {
    fun readInfo(): CpuInfo {
        val cpu0 = File(root, "sys/devices/system/cpu/cpu0/cpufreq")
        return CpuInfo(
            cores = Runtime.getRuntime().availableProcessors(),
            abi = Build.SUPPORTED_ABIS.firstOrNull() ?: "",
            hardware = read("proc/cpuinfo")?.lineSequence()
                ?.firstOrNull { it.startsWith("Hardware") || it.startsWith("model name") }
                ?.substringAfter(':')?.trim(),
            currentFreqKhz = read(File(cpu0, "scaling_cur_freq"))?.trim()?.toLongOrNull(),
            maxFreqKhz = read(File(cpu0, "cpuinfo_max_freq"))?.trim()?.toLongOrNull(),
            temperatureC = readTemperature(),
            usagePercent = readUsage(),
        )
    }

    /** The first thermal zone with a plausible value; zones report millidegrees. */
    private fun readTemperature(): Float? =
        File(root, "sys/class/thermal").listFiles { f -> f.name.startsWith("thermal_zone") }
            ?.sortedBy { it.name }
            ?.firstNotNullOfOrNull { zone ->
                read(File(zone, "temp"))?.trim()?.toFloatOrNull()?.let { if (it > 1000) it / 1000 else it }?.takeIf { it in 0f..150f }
            }

    /** Busy share of all CPU time between two reads of /proc/stat, 200 ms apart. */
    private fun readUsage(): Int? {
        val first = readStat() ?: return null
        Thread.sleep(200)
        val second = readStat() ?: return null
        val total = second.first - first.first
        val idle = second.second - first.second
        // For example, totals of 1000 then 1200 and idle of 800 then 950 give (200 − 150) × 100 /
        // 200 = 25. A total that does not grow yields null rather than dividing by zero.
        return if (total <= 0) null else ((total - idle) * 100 / total).toInt().coerceIn(0, 100)
    }

    private fun readStat(): Pair<Long, Long>? {
        // The aggregate line has a double space after "cpu", so split yields an empty token, which
        // mapNotNull drops along with any other non-numeric token.
        val fields = read("proc/stat")?.lineSequence()?.firstOrNull { it.startsWith("cpu ") }
            ?.split(' ')?.drop(1)?.mapNotNull { it.toLongOrNull() } ?: return null
        if (fields.size < 4) return null
        // Total is the sum of all counters. Idle adds the fourth counter and, when present, the
        // fifth (idle and iowait in /proc/stat's layout).
        return fields.sum() to fields[3] + (fields.getOrNull(4) ?: 0)
    }

    private fun read(path: String): String? = read(File(root, path))

    private fun read(file: File): String? = runCatching { file.readText() }.getOrNull()
}
