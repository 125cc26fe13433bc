package unnamed

import android.content.Context

/**
 * Privacy settings the browser reads: the script optimizer switch, and parental control (its
 * switch, the PIN that guards it and the sites it blocks).
 */
object PrivacyStore {
    private const val PARENTAL = "parental_control"
    private const val BLOCKED_SITES = "parental_blocked_sites"

    @JvmStatic
    fun isV8OptimizationEnabled(context: Context): Boolean = JitPolicy.isJitAllowed(context)

    @JvmStatic
    fun setV8OptimizationEnabled(enabled: Boolean) = Defaults.DEFAULT_PREFS.putBoolean("v8_optimizer_enabled", enabled)

    private fun session() = checkNotNull(AppHolder.application) { "Application runtime is not initialized yet." }
        .getSharedPreferences("session", Context.MODE_PRIVATE)

    @JvmStatic
    fun isParentalControlOn(): Boolean = Defaults.getBoolean(PARENTAL, false)

    @JvmStatic
    fun setParentalControlOn(on: Boolean) = Defaults.DEFAULT_PREFS.putBoolean(PARENTAL, on)

    @JvmStatic
    fun hasPin(): Boolean = SessionRepository.getInstance().hasPinCode()

    @JvmStatic
    fun isPinCorrect(pin: String): Boolean = hasPin() && session().getString("parental_pin", null) == pin

    @JvmStatic
    fun setPin(pin: String) = session().edit().putString("parental_pin", pin).apply()

    @JvmStatic
    fun blockedSites(): List<String> = DomainRepository.getDomainList(BLOCKED_SITES)

    /** Adds the host of [site] (an address or a bare host); false when it names no host. */
    @JvmStatic
    fun addBlockedSite(site: String): Boolean = DomainRepository.add(BLOCKED_SITES, site)

    @JvmStatic
    fun removeBlockedSite(host: String) = DomainRepository.remove(BLOCKED_SITES, host)

    /** With parental control on and a PIN set, [url] (or a bare host) is on a blocked site or below one. */
    @JvmStatic
    fun blocks(url: String): Boolean = isParentalControlOn() && hasPin() && DomainRepository.contains(BLOCKED_SITES, url)
}
