// Stand-in: an app-functions error type of androidx.appfunctions (no registry serves it).
package androidx.appfunctions

class AppFunctionAppUnknownException(message: String?) : AppFunctionException(3000, message)
