package com.torlelio.superapp.product.dpad.protocol

/** The connection to the TV was lost. */
public class TvRemoteDisconnectedException(
    message: String,
    cause: Throwable?,
) : Exception(message, cause)
