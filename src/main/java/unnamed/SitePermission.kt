package unnamed

/** The site settings page's name for a site permission. */
typealias SitePermission = PermissionType
