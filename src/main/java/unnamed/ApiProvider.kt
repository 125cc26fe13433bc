package unnamed

/** The platform's API hook; the default one adds nothing. */
interface ApiProvider
