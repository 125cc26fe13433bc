package com.torlelio.superapp

import android.os.Looper
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** Idles the main looper until [check] holds, for up to ten seconds, so background work can land; fails if it never does. */
fun waitUntil(check: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (runCatching(check).getOrDefault(false)) return
        Thread.sleep(20)
    }
    assertTrue(check())
}
