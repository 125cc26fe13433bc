package com.torlelio.superapp.app.integration.appfunctions

import android.app.PendingIntent

/**
 * Result of an app function call: the returned [message], its serialized [details]
 * and an optional [PendingIntent] that opens the related screen.
 */
data class AppFunctionOutcome(
    val message: String,
    val details: String,
    val openScreen: PendingIntent?,
)
