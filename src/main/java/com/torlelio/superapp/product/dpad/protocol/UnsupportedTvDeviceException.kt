package com.torlelio.superapp.product.dpad.protocol

/** The TV device is not supported. */
public class UnsupportedTvDeviceException(
    message: String,
    cause: Throwable?,
) : Exception(message, cause)
