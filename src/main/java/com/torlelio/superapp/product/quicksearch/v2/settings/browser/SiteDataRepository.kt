package com.torlelio.superapp.product.quicksearch.v2.settings.browser

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.AppHolder
import unnamed.DomainRepository
import unnamed.HistoryItem
import unnamed.HostSanitizer
import unnamed.SiteData
import unnamed.SiteDataLoader
import unnamed.SiteSettingsRepository
import unnamed.ViewAccessibility

/**
 * The sites the browser keeps something for, by domain: web storage, cookies (of visited sites),
 * permissions of their own, allowed and blocked list entries.
 */
internal object SiteDataRepository {
    suspend fun getSitesWithData(): List<SiteData> {
        val origins = SiteDataLoader.loadOrigins()
        return withContext(Dispatchers.IO) {
            val permissions = SiteSettingsRepository.getSitePermissions()
            val allowed = DomainRepository.getDomainList(DomainRepository.WHITELIST)
            val blocked = DomainRepository.getDomainList(DomainRepository.BLOCKLIST)
            val visited = AppHolder.application?.let { app -> HistoryItem.load(app).map { it.url } }.orEmpty()
            val domains = (visited + origins.map { it.origin }).mapNotNull { HostSanitizer.sanitize(it) } +
                permissions.keys.map { it.removePrefix("www.") } + allowed + blocked
            domains.toSortedSet().map { domain ->
                SiteData(
                    domain,
                    origins.filter { HostSanitizer.belongsTo(it.displayName, domain) }.sumOf { it.size },
                    ViewAccessibility.countCookies(domain),
                    (permissions[domain].orEmpty().keys + permissions["www.$domain"].orEmpty().keys).size,
                    domain in allowed,
                    domain in blocked,
                )
            }.filter { it.htmlCacheBytes > 0 || it.cookieCount > 0 || it.permissionCount > 0 || it.hasWhitelist || it.hasCustomBlocklist }
        }
    }
}
