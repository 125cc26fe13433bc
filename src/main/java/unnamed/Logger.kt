/*
 * Wraps android.util.Log under one tag and sends every failure helper through raise, which picks
 * the exception type from the message. Each failure helper returns Nothing, so a caller can place
 * a call where a value is expected, such as after an elvis operator.
 */
package unnamed

import android.util.Log
import com.google.android.material.snackbar.Snackbar

/** Logging, and the failures of missing views, uninitialized state and absent values. */
object Logger {
    private const val TAG = "NextUi"

    @JvmStatic
    fun get(): Logger = this

    @JvmStatic
    fun error(message: String) {
        Log.e(TAG, message)
    }

    @JvmStatic
    fun warn(message: String) {
        Log.w(TAG, message)
    }

    @JvmStatic
    fun log(snackbar: Snackbar) {
        // The text lookup uses a safe call, so a snackbar without the standard text view logs null
        // instead of failing.
        Log.d(TAG, "Snackbar: ${(snackbar.view.findViewById<android.widget.TextView>(com.google.android.material.R.id.snackbar_text))?.text}")
    }

    @JvmStatic
    fun logShown(snackbar: Snackbar) = log(snackbar)

    /** A missing view (or binding root) is a NullPointerException, as view binding reports it; anything else an IllegalStateException. */
    private fun raise(message: String): Nothing =
        if (message == "rootView" || message.startsWith("Missing required view")) throw NullPointerException(message)
        else throw IllegalStateException(message)

    /**
     * Example: "Missing required view with ID: title" throws NullPointerException, and "lateinit
     * property x has not been initialized" throws IllegalStateException.
     */
    @JvmStatic fun fatal(message: String): Nothing = raise(message)
    @JvmStatic fun fail(message: String): Nothing = raise(message)
    @JvmStatic fun report(message: String): Nothing = raise(message)
    @JvmStatic fun missingView(message: String): Nothing = raise(message)
    @JvmStatic fun reportMissingView(message: String): Nothing = raise(message)
    @JvmStatic fun throwMissingView(message: String): Nothing = raise(message)
    @JvmStatic fun logError(message: String): Nothing = raise(message)
    @JvmStatic fun notInitialized(message: String): Nothing = raise(message)
    @JvmStatic fun reportIllegalState(message: String): Nothing = raise(message)
    @JvmStatic fun checkFailed(message: String): Nothing = raise(message)
    @JvmStatic fun o(message: String): Nothing = raise(message)
    @JvmStatic fun throwRequiredValue(message: String): Nothing = raise(message)
    @JvmStatic fun failRequired(message: String): Nothing = raise(message)
    @JvmStatic fun failUninitialized(message: String): Nothing = raise(message)
}
