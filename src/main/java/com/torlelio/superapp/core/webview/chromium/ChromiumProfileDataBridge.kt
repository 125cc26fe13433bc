/*
 * Bridges profile storage operations to a native Chromium layer. Each public method sends an
 * operation code and an optional argument through nativeOperate, then suspends until the callback
 * delivers a string. Mutations count as successful only when that string is "ok". Listings arrive
 * as JSON arrays and are parsed into OriginUsage values or a host-to-cookie-names map. Cookie
 * changes keep the shared CookieCache in step, and failures, timeouts or a missing native binding
 * surface as exceptions thrown from operate.
 */
package com.torlelio.superapp.core.webview.chromium

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.json.JSONArray
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import unnamed.CookieCache
import unnamed.OriginUsage
import unnamed.ProfileDataBridge

object ChromiumProfileDataBridge : ProfileDataBridge {

  private const val LIST_ORIGINS = 1

  private const val CLEAR_ORIGIN = 2

  private const val CLEAR_HOST_COOKIES = 3

  private const val CLEAR_SITE_DATA = 4

  private const val CLEAR_CACHE = 5

  private const val LIST_COOKIES = 6

  private const val LIST_QUOTA_ORIGINS = 7

  private const val CLEAR_PRIVATE_DATA = 8

  private const val OPERATION_TIMEOUT_MS = 30_000L

  @JvmStatic
  external fun nativeOperate(operation: Int, argument: String?,
      callback: ChromiumProfileResultCallback)

  /** Merges both origin listings, keeping the largest usage reported for each origin. */
  override suspend fun storageOrigins(): List<OriginUsage> {
    val metadata = parseOrigins(operate(LIST_ORIGINS))
    val quota = parseOrigins(operate(LIST_QUOTA_ORIGINS))
    // Quota entries come first, so the groupBy order follows them. An origin listed with 40 bytes
    // in quota and 10 in metadata yields one entry of 40.
    return (quota + metadata).groupBy { it.origin }
        .map { (origin, usages) -> OriginUsage(usages.maxOf { it.usageBytes }, origin) }
  }

  override suspend fun clearCache(): Boolean = operate(CLEAR_CACHE) == "ok"

  override suspend fun clearOrigin(origin: String): Boolean = operate(CLEAR_ORIGIN, origin) == "ok"

  /**
   * Any result other than "ok" returns false and leaves the cache untouched. On success the cache
   * is emptied and marked unloaded.
   */
  override suspend fun clearSiteData(): Boolean = (operate(CLEAR_SITE_DATA) == "ok").also {
    if (it) {
      CookieCache.cookies = emptyMap()
      CookieCache.loaded = false
    }
  }

  override suspend fun clearPrivateData(): Boolean = operate(CLEAR_PRIVATE_DATA) == "ok"

  override suspend fun clearHostCookies(host: String): Boolean =
      (operate(CLEAR_HOST_COOKIES, host) == "ok").also { if (it) refreshCookies() }

  override suspend fun refreshCookies() {
    // An error from the listing propagates and leaves CookieCache as it was.
    val entries = JSONArray(operate(LIST_COOKIES))
    val result = mutableMapOf<String, MutableSet<String>>()
    for (i in 0 until entries.length()) {
      val entry = entries.getJSONObject(i)
      // Leading dots are stripped and the host is lowercased, so ".Example.com" and "example.com"
      // share one set, and duplicate names collapse.
      val host = entry.getString("host").trimStart('.').lowercase()
      val name = entry.getString("name")
      if (host.isNotEmpty() && name.isNotEmpty()) {
        result.getOrPut(host) { mutableSetOf() }.add(name)
      }
    }
    CookieCache.cookies = result
    CookieCache.loaded = true
  }

  private suspend fun operate(operation: Int, argument: String? = null): String =
      withContext(Dispatchers.Main.immediate) {
        // After 30 seconds this throws TimeoutCancellationException and cancels the pending wait.
        withTimeout(OPERATION_TIMEOUT_MS) {
          suspendCancellableCoroutine { continuation ->
            try {
              nativeOperate(operation, argument, object : ChromiumProfileResultCallback {
                override fun onResult(result: String?) {
                  // A callback arriving after a timeout or cancellation is dropped, since resuming
                  // a finished continuation would throw.
                  if (!continuation.isActive) return
                  if (result == null) {
                    continuation.resumeWithException(IllegalStateException(
                        "Chromium profile operation failed"))
                  } else {
                    continuation.resume(result)
                  }
                }
              })
            } catch (e: LinkageError) {
              // A missing JNI binding fails the call immediately.
              continuation.resumeWithException(
                  IllegalStateException("Chromium Engine Pack lacks profile JNI", e))
            }
          }
        }
      }

  private fun parseOrigins(json: String): List<OriginUsage> {
    val entries = JSONArray(json)
    return (0 until entries.length()).map { index ->
      entries.getJSONObject(index).let {
        OriginUsage(it.getLong("usageBytes"), it.getString("origin"))
      }
    }
  }
}
