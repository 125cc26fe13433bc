/*
 * Either a single pane or two panes; no other mode exists.
 */
package unnamed

enum class PaneMode { SINGLE, TWO_PANE }
