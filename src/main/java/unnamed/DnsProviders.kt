/*
 * Lists the encrypted DNS choices with the strings they are stored under.
 */
package unnamed

/** Encrypted DNS providers, by their stored value. */
enum class DnsProviders(val value: String) {
    Automatic("automatic"),
    Cloudflare("cloudflare"),
    Google("google"),
    Quad9("quad9"),
    Custom("custom");

    companion object {
        val defaultProvider = Automatic

        /**
         * A null or unmatched string gives Automatic.
         */
        fun fromValue(value: String?): DnsProviders = entries.firstOrNull { it.value == value } ?: defaultProvider
    }
}
