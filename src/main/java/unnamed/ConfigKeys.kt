/*
 * Builds a pair of FlagReader.Flag keys for each of the eight networks through two helpers.
 * Visibility flags take true as their second argument, and URL flags take null.
 */
package unnamed

/** The Follow us page's remote-config keys: whether each network's row shows, and its profile link (none set here). */
object ConfigKeys {
    @JvmField val whatsappVisible = visible("whatsapp")
    @JvmField val signalVisible = visible("signal")
    @JvmField val xVisible = visible("x")
    @JvmField val threadsVisible = visible("threads")
    @JvmField val instagramVisible = visible("instagram")
    @JvmField val facebookVisible = visible("facebook")
    @JvmField val tiktokVisible = visible("tiktok")
    @JvmField val youtubeVisible = visible("youtube")

    @JvmField val whatsappUrl = url("whatsapp")
    @JvmField val signalUrl = url("signal")
    @JvmField val xUrl = url("x")
    @JvmField val threadsUrl = url("threads")
    @JvmField val instagramUrl = url("instagram")
    @JvmField val facebookUrl = url("facebook")
    @JvmField val tiktokUrl = url("tiktok")
    @JvmField val youtubeUrl = url("youtube")

    /**
     * For example, "x" gives follow_us_x_visible here and follow_us_x_url in url, so both keys of
     * one network come from the same name.
     */
    private fun visible(network: String) = FlagReader.Flag("follow_us_${network}_visible", true)

    private fun url(network: String) = FlagReader.Flag<String?>("follow_us_${network}_url", null)
}
