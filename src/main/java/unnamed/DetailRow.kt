/*
 * A DetailItem that holds a label resource id and its value text.
 */
package unnamed

class DetailRow(private val label: Int, override val value: String) : DetailItem {
    override fun labelRes(): Int = label
}
