package unnamed

/** A screen whose options menu fills the toolbar of its shell. */
interface OptionsMenuHost
