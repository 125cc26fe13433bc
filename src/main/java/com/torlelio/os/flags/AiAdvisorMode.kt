/*
 * Two-state advisor mode; fromBoolean maps true to APPLY, false to OFF.
 */
package com.torlelio.os.flags

enum class AiAdvisorMode {
    OFF,
    APPLY;

    companion object {
        fun fromBoolean(enabled: Boolean): AiAdvisorMode = if (enabled) APPLY else OFF
    }
}
