package unnamed

import android.content.Intent

/** Result of one app function: on failure [code] is 1 not found, 2 invalid argument, 3 failed, 4 disabled. */
data class AppFunctionResponse(
    val success: Boolean,
    val code: Int,
    val message: String,
    val data: Map<String, Any?> = emptyMap(),
    val intent: Intent? = null,
)
