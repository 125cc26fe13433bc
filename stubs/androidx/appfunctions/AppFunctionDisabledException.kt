// Stand-in: an app-functions error type of androidx.appfunctions (no registry serves it).
package androidx.appfunctions

class AppFunctionDisabledException(errorCode: Int, message: String?) : AppFunctionException(errorCode, message)
