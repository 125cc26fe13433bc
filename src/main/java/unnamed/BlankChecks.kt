/*
 * Tells whether a char sequence is empty or only whitespace.
 */
package unnamed

object BlankChecks {
    @JvmStatic
    fun isBlank(value: CharSequence): Boolean = value.isBlank()
}
