package unnamed

/** Where a posted task comes from, for task tracing. */
class CallSite private constructor(val fileName: String, val lineNumber: Int, val functionName: String) {
    companion object {
        @JvmStatic
        fun create(fileName: String, lineNumber: Int, functionName: String) = CallSite(fileName, lineNumber, functionName)
    }
}
