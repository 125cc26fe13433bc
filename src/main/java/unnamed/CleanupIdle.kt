/*
 * A CleanupState carrying no data, unlike the scanning, results and deletion states.
 */
package unnamed

data object CleanupIdle : CleanupState
