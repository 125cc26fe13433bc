/*
 * Defines the tools page tiles in declaration order; each pairs a title string with a navigation
 * destination id and a string resource id that labels its section.
 */
package com.torlelio.superapp.product.devicecare.v2.tools

import com.quanoro.tvsearch.R

/** A tile of the tools page: its title and the page or test it opens. */
enum class DeviceCareTool(val titleRes: Int, val destinationId: Int, val section: Int) {
    APPS(R.string.devicecare_tool_app_management, R.id.appsFragment, R.string.devicecare_tools_section_health),
    BATTERY(R.string.devicecare_tool_battery, R.id.batteryFragment, R.string.devicecare_tools_section_health),
    CPU(R.string.devicecare_tool_cpu, R.id.cpuFragment, R.string.devicecare_tools_section_health),
    MEMORY(R.string.devicecare_tool_memory, R.id.memoryFragment, R.string.devicecare_tools_section_health),
    STORAGE(R.string.devicecare_tool_storage, R.id.storageFragment, R.string.devicecare_tools_section_health),
    /**
     * The last two entries use the tests section string, while the five above all share the health
     * section.
     */
    DISPLAY_TEST(R.string.devicecare_tool_display_test, R.id.displayTestDialog, R.string.devicecare_tools_section_tests),
    TOUCH_TEST(R.string.devicecare_tool_touch_test, R.id.touchTestDialog, R.string.devicecare_tools_section_tests),
}
