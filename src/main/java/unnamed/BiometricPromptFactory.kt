/*
 * Small helpers for the biometric prompt and for a rounded-rectangle path. create attaches a
 * callback that passes only a successful result on, running on the activity's main executor.
 * promptInfo builds the title, subtitle and cancel text from resources.
 */
package unnamed

import android.content.Context
import android.graphics.Path
import android.graphics.RectF
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.quanoro.tvsearch.R

object BiometricPromptFactory {
    /** Resets path to a rounded rectangle over bounds. */
    @JvmStatic
    fun buildRoundedPath(bounds: RectF, radius: Float, path: Path) {
        // Resetting first makes repeated calls replace the shape rather than add another one to
        // the path.
        path.reset()
        path.addRoundRect(bounds, radius, radius, Path.Direction.CW)
    }

    /** A biometric prompt on the activity that hands a successful result to onSuccess. */
    @JvmStatic
    fun create(activity: FragmentActivity, onSuccess: (BiometricPrompt.AuthenticationResult) -> Unit): BiometricPrompt =
        BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), object : BiometricPrompt.AuthenticationCallback() {
            // Only success is handled. Errors and failed attempts fall to the callback's default,
            // which does nothing.
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) = onSuccess(result)
        })

    /**
     * Same result as create, under a second name.
     */
    @JvmStatic
    fun createPrompt(activity: FragmentActivity, onSuccess: (BiometricPrompt.AuthenticationResult) -> Unit): BiometricPrompt =
        create(activity, onSuccess)

    /**
     * The negative button text is required here, because androidx biometric refuses to build
     * prompt info without it when device credentials aren't allowed.
     */
    @JvmStatic
    fun promptInfo(context: Context): BiometricPrompt.PromptInfo =
        BiometricPrompt.PromptInfo.Builder()
            .setTitle(context.getString(R.string.nextui_biometric_title))
            .setSubtitle(context.getString(R.string.nextui_biometric_subtitle))
            .setNegativeButtonText(context.getString(R.string.nextui_biometric_cancel))
            .build()

    /**
     * Same result as promptInfo.
     */
    @JvmStatic
    fun createPromptInfo(context: Context): BiometricPrompt.PromptInfo = promptInfo(context)
}
