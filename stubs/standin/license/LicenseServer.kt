// Stand-in: the licence server that activates the catalogue's apps (a remote service; no registry
// serves it). It refuses every activation.
package standin.license

object LicenseServer {
    /** Asks the server to activate the licence of [packageName]; the stand-in always refuses. */
    fun activate(packageName: String): Boolean = false
}
