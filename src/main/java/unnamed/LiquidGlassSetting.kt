/*
 * The two states of the liquid glass setting: on or off.
 */
package unnamed

enum class LiquidGlassSetting { ENABLED, DISABLED }
