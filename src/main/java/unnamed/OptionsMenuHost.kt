package unnamed

/** A screen whose options menu is built and handled by the shared menu delegate. */
interface OptionsMenuHost
