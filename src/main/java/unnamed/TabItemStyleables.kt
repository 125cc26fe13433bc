package unnamed

object TabItemStyleables {
    /** android:icon, android:layout, android:text, in that order. */
    @JvmField
    val ATTRS = intArrayOf(android.R.attr.icon, android.R.attr.layout, android.R.attr.text)
}
