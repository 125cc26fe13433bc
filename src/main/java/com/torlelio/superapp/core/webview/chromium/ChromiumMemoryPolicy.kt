package com.torlelio.superapp.core.webview.chromium

/**
 * Picks Chromium's memory-footprint command-line switches.
 */
internal object ChromiumMemoryPolicy {

    /** Renderer ceiling on a low-end device. */
    const val LOW_END_RENDERER_LIMIT = 1

    /** Renderer ceiling on a memory-constrained device (at most [CONSTRAINED_TOTAL_RAM_MB] of RAM). */
    const val CONSTRAINED_RENDERER_LIMIT = 2

    /** Highest total RAM, in MB, that still counts as memory-constrained. */
    const val CONSTRAINED_TOTAL_RAM_MB = 3072L

    /**
     * Switches for a device with the given low-end flag and total RAM; an unknown (non-positive) RAM size adds none.
     */
    fun switches(isLowEndDevice: Boolean, totalRamMb: Long): List<String> = buildList {
        // The branches are exclusive. A low-end device gets low-end mode and one renderer even
        // above 3072 MB. A 2048 MB device gets a cap of 2. Zero or negative RAM matches neither
        // and adds nothing.
        when {
            isLowEndDevice -> {
                add("--enable-low-end-device-mode")
                add("--renderer-process-limit=$LOW_END_RENDERER_LIMIT")
            }
            totalRamMb in 1..CONSTRAINED_TOTAL_RAM_MB ->
                add("--renderer-process-limit=$CONSTRAINED_RENDERER_LIMIT")
            // Otherwise Chromium's defaults apply, with no renderer cap.
        }
    }
}
