package unnamed

/** A boolean shared between callbacks. */
class Flag {
    @JvmField var value = false
}
