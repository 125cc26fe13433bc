package unnamed

/** A row of the subscription details card: a label and its value. */
interface DetailItem {
    val value: String

    fun labelRes(): Int
}
