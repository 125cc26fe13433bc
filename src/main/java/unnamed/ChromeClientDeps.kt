/*
 * Bundles the chrome client's views and tab state into one dependency holder.
 */
package unnamed

class ChromeClientDeps(val views: ChromeClientViews, val state: ChromeClientState)
