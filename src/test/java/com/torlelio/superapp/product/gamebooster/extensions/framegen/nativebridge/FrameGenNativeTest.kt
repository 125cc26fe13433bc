/*
 * Checks that the native frame generation library loads and that a GPU timer, once created, begun,
 * ended and polled, writes the value passed to beginGpuTimer back as its first output before it is
 * destroyed.
 */
package com.torlelio.superapp.product.gamebooster.extensions.framegen.nativebridge

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FrameGenNativeTest {
    @Test
    fun libraryLoadsAndTimesAGpuStage() {
        assertTrue(FrameGenNative.available)
        val timer = FrameGenNative.createGpuTimer()
        assertTrue(FrameGenNative.beginGpuTimer(timer, 2))
        FrameGenNative.endGpuTimer(timer)
        val output = LongArray(2)
        assertTrue(FrameGenNative.pollGpuTimer(timer, output))
        assertEquals(2L, output[0])
        FrameGenNative.destroyGpuTimer(timer)
    }
}
