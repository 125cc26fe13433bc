package unnamed

/** The campaign an offer link names; blank is none. */
object Campaigns {
    @JvmStatic
    fun parse(campaignId: String?): String? = campaignId?.trim()?.ifEmpty { null }
}
