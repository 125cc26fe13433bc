// Stand-in: an app-functions error type of androidx.appfunctions (no registry serves it).
package androidx.appfunctions

class AppFunctionInvalidArgumentException(message: String?) : AppFunctionException(1001, message)
