/*
 * Two ways to draw: liquid glass, or plain Material.
 */
package unnamed

enum class GlassRenderMode { LIQUID_GLASS, MATERIAL }
