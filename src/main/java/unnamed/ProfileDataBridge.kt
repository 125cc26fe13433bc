package unnamed

/** The browsing profile's stored data: origins with their storage, cookies, caches. */
interface ProfileDataBridge {
    suspend fun storageOrigins(): List<OriginUsage>

    suspend fun clearCache(): Boolean

    suspend fun clearOrigin(origin: String): Boolean

    suspend fun clearSiteData(): Boolean

    suspend fun clearPrivateData(): Boolean

    suspend fun clearHostCookies(host: String): Boolean

    suspend fun refreshCookies()
}
