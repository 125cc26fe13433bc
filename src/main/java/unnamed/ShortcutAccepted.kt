/*
 * Result of an accepted remote shortcut: its target and optional argument.
 */
package unnamed

class ShortcutAccepted(val target: ShortcutTarget, val argument: String?)
