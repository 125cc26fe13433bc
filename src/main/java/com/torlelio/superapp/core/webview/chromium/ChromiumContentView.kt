package com.torlelio.superapp.core.webview.chromium

import android.content.Context
import android.content.ContextWrapper
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import com.torlelio.superapp.shared.navigation.activity.BaseActivity
import org.chromium.components.embedder_support.view.ContentView
import org.chromium.content_public.browser.WebContents

/**
 * `ContentView` that tells the hosting [BaseActivity] when a text field takes
 * input, and asks the keyboard not to learn from private sessions.
 */
class ChromiumContentView(
    context: Context,
    webContents: WebContents,
    private val isPrivateSession: Boolean,
) : ContentView(context, webContents) {

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        val connection = super.onCreateInputConnection(outAttrs)
        // TYPE_NULL means the focused element takes no text, so the activity is not told.
        if (connection != null && outAttrs.inputType != EditorInfo.TYPE_NULL) {
            // Walk the context wrappers up to the hosting activity.
            var current: Context? = context
            while (true) {
                if (current is BaseActivity) {
                    current.onBrowserTextInput(this)
                    break
                }
                val wrapper = current as? ContextWrapper ?: break
                val baseContext = wrapper.baseContext
                // Stops when a wrapper returns itself as its base, which would otherwise loop
                // forever.
                if (baseContext === current) break
                current = baseContext
            }
        }
        if (isPrivateSession) {
            // OR keeps the IME options already set by the superclass.
            outAttrs.imeOptions = outAttrs.imeOptions or
                EditorInfo.IME_FLAG_NO_PERSONALIZED_LEARNING
        }
        return connection
    }
}
