package unnamed

import org.json.JSONObject

/** A purchase as the store reports it (state 1 purchased, 2 pending). */
class PurchaseRecord(val json: JSONObject) {
    fun purchaseState(): Int = json.optInt("purchaseState", 0)

    fun productIds(): List<String> {
        val ids = json.optJSONArray("productIds") ?: return emptyList()
        return List(ids.length()) { ids.getString(it) }
    }

    fun orderId(): String? = json.optString("orderId").ifEmpty { null }

    fun purchaseToken(): String? = json.optString("purchaseToken").ifEmpty { null }
}
