/*
 * Loads the torlelio_framegen native library once, when the object is first used, and exposes its
 * JNI functions. Native objects are referred to by Long handles returned from the create calls and
 * passed back to the other calls.
 */
package com.torlelio.superapp.product.gamebooster.extensions.framegen.nativebridge

import android.hardware.HardwareBuffer
import android.util.Log

internal object FrameGenNative {
  val available: Boolean

  init {
    // A missing library is logged and leaves available false; any external function called then
    // throws UnsatisfiedLinkError, so available should be checked first.
    available =
      try {
        System.loadLibrary("torlelio_framegen")
        true
      } catch (e: UnsatisfiedLinkError) {
        Log.w("FrameGenNative", "Native frame generation unavailable", e)
        false
      }
  }

  external fun createImporter(): Long

  external fun importBuffer(
    importerHandle: Long,
    buffer: HardwareBuffer,
    bufferId: Long,
  ): Int

  external fun releaseBuffer(
    importerHandle: Long,
    textureId: Int,
  )

  external fun destroyImporter(importerHandle: Long)

  external fun nextPresentationFrameId(): Long

  external fun displayPresentTime(frameId: Long): Long

  external fun createGpuTimer(): Long

  external fun beginGpuTimer(
    timerHandle: Long,
    stage: Int,
  ): Boolean

  external fun endGpuTimer(timerHandle: Long)

  external fun pollGpuTimer(
    timerHandle: Long,
    output: LongArray,
  ): Boolean

  external fun destroyGpuTimer(timerHandle: Long)
}
