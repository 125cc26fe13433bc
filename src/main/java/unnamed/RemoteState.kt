package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64

/** The paired remote controllers and the clock their links are checked against. */
class RemoteState(context: Context) {
    val pairings = Pairings(context.applicationContext.getSharedPreferences("quick_search_remote", Context.MODE_PRIVATE))

    fun clock(): Long = System.currentTimeMillis()

    /** Trusts [publicKey] from now on, under its fingerprint. */
    fun savePairing(publicKey: ByteArray, controllerName: String) {
        val id = LinkParser.fingerprint(publicKey)
        synchronized(pairings) {
            pairings.prefs.edit()
                .putString("key_$id", Base64.encodeToString(publicKey, Base64.NO_WRAP))
                .putString("name_$id", controllerName)
                .apply()
        }
    }

    class Pairings(val prefs: SharedPreferences) {
        @Synchronized
        fun publicKey(controllerId: String): ByteArray? =
            prefs.getString("key_$controllerId", null)?.let { Base64.decode(it, Base64.NO_WRAP) }
    }
}
