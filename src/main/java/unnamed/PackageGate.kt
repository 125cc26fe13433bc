package unnamed

/** Which settings sections an app package offers; without an override every section is offered. */
object PackageGate {
    fun isAvailable(section: String, packageName: String, overrides: Map<String, Boolean>?): Boolean =
        overrides?.get(section) ?: true
}
