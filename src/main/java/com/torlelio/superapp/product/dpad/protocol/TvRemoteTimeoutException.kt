package com.torlelio.superapp.product.dpad.protocol

/** An operation on the TV remote timed out. */
public class TvRemoteTimeoutException(
    message: String,
    cause: Throwable?,
) : Exception(message, cause)
