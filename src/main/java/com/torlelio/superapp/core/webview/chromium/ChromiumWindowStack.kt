package com.torlelio.superapp.core.webview.chromium

import java.lang.ref.WeakReference
import org.chromium.ui.base.WindowAndroid

/**
 * Keeps weak references to the attached windows, the most recently attached last.
 */
internal class ChromiumWindowStack {
    private val windows = ArrayDeque<WeakReference<WindowAndroid>>()

    @Synchronized
    fun attach(window: WindowAndroid) {
        prune()
        // Re-attaching moves a window to the top instead of leaving a duplicate.
        windows.removeAll { it.get() === window }
        windows.addLast(WeakReference(window))
    }

    @Synchronized
    fun detach(window: WindowAndroid) {
        windows.removeAll { it.get() === window }
        prune()
    }

    /** Returns the newest window whose activity is neither finishing nor destroyed, or null. */
    @Synchronized
    fun current(): WindowAndroid? {
        prune()
        // Searches from newest to oldest, so a finishing top window falls back to the one beneath
        // it.
        return windows.findLast { reference ->
            val window = reference.get() ?: return@findLast false
            val activity = window.activity?.get()
            activity != null && !activity.isFinishing && !activity.isDestroyed
        }?.get()
    }

    @Synchronized
    fun isEmpty(): Boolean {
        prune()
        return windows.isEmpty()
    }

    /**
     * Drops collected windows. It runs only inside the synchronized public methods.
     */
    private fun prune() {
        windows.removeAll { it.get() == null }
    }
}
