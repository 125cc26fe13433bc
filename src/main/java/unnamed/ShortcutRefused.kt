/*
 * Result of a refused remote shortcut, carrying why it was refused.
 */
package unnamed

class ShortcutRefused(val reason: RefusalReason)
