package unnamed

/** Where a background task comes from. */
object CodeLocation {
    fun from(fileName: String, lineNumber: Int, functionName: String) = CallSite.create(fileName, lineNumber, functionName)
}
