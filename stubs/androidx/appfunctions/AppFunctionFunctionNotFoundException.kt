// Stand-in: an app-functions error type of androidx.appfunctions (no registry serves it).
package androidx.appfunctions

class AppFunctionFunctionNotFoundException(message: String?) : AppFunctionException(1003, message)
