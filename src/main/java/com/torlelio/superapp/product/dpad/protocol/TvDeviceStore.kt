package com.torlelio.superapp.product.dpad.protocol

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

/** The paired TVs, kept in the app's preferences. */
class TvDeviceStore(context: Context) {
    private val prefs = context.getSharedPreferences("dpad_devices", Context.MODE_PRIVATE)

    fun all(): List<TvDevice> {
        val array = JSONArray(prefs.getString(KEY, "[]"))
        return (0 until array.length()).map { array.getJSONObject(it) }
            .map { TvDevice(it.getString("name"), it.getString("host"), it.getInt("port")) }
    }

    fun isSaved(id: String): Boolean = all().any { it.id() == id }

    /** Saves the device as the most recent one, replacing an older entry with the same id. */
    fun save(device: TvDevice) = write(listOf(device) + all().filter { it.id() != device.id() })

    fun forget(device: TvDevice) = write(all().filter { it.id() != device.id() })

    private fun write(devices: List<TvDevice>) {
        val array = JSONArray()
        devices.forEach { array.put(JSONObject().put("name", it.displayName()).put("host", it.host()).put("port", it.port())) }
        prefs.edit().putString(KEY, array.toString()).apply()
    }

    private companion object {
        const val KEY = "saved_tvs"
    }
}
