package unnamed

/** A screen that sells premium. */
interface PaywallHost
