package unnamed

/** The empty set, used as "no selection" and "no toolbar menu items". */
class DefaultMenuSet private constructor() {
    companion object {
        @JvmField
        val INSTANCE: Set<Nothing> = emptySet()

        @JvmField
        val y: Set<Nothing> = INSTANCE

        @JvmField
        val DEFAULT: Set<Nothing> = INSTANCE
    }
}
