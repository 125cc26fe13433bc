// Stand-in: the app-functions error types of androidx.appfunctions (no registry serves it).
package androidx.appfunctions

open class AppFunctionException(val errorCode: Int, message: String?) : Exception(message)
