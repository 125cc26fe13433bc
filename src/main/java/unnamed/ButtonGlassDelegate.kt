/*
 * Gives LiquidGlassEffect a second name; both names mean the same type.
 */
package unnamed

typealias ButtonGlassDelegate = LiquidGlassEffect
