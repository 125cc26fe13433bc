package unnamed

import java.util.concurrent.atomic.AtomicLong

/** The one pending remote shortcut and the token that QuickSearchActivity is started with for it. */
object ShortcutTokenStore {
    @Volatile
    var token: String? = null

    @Volatile
    var pending: ShortcutPending? = null

    /** Elapsed realtime at which [token] was issued. */
    val issuedAt = AtomicLong()

    /** The pending shortcut, handed out once, for the [token] last issued; null for any other. */
    fun redeem(token: String?): ShortcutPending? = synchronized(this) {
        if (token == null || token != this.token) return null
        this.token = null
        pending.also { pending = null }
    }
}
