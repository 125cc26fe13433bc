/*
 * Checks whether a URL answers with a 2xx HTTP status. The request runs on the IO dispatcher, and
 * the true/false result is handed to the callback on the main thread.
 */
package com.quanoro.application.network

import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

class URLConnectionTask(private val url: String) {

    fun checkHttpStatusCode(callback: (Boolean) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            // Any exception thrown by the request becomes false, not only an IOException, so the
            // callback still receives a result.
            val result = try {
                executeHttpRequest()
            } catch (e: Throwable) {
                false
            }
            withContext(Dispatchers.Main) {
                callback(result)
            }
        }
    }

    private suspend fun executeHttpRequest(): Boolean = withContext(Dispatchers.IO) {
        try {
            val client = OkHttpClient()
            val request = Request.Builder().url(url).build()
            val response = FirebasePerfOkHttpClient.execute(client.newCall(request))
            // use closes the response after the code is read; for example, 204 gives true, while
            // 404 or 500 gives false.
            return@withContext response.use { it.code in 200..299 }
        } catch (e: IOException) {}
        return@withContext false
    }
}
