/*
 * Turns a payload into a JSON object holding only its action name, for example {"action":"x"}.
 */
package unnamed

import org.json.JSONObject

/** JSON encoding of analytics payloads. */
class JsonSerializers {
    fun encode(payload: BatchActionPayload): String = JSONObject().put("action", payload.actionName).toString()

    companion object {
        @JvmField
        val DEFAULT = JsonSerializers()
    }
}
