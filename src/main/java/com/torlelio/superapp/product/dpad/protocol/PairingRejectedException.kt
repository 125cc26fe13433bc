package com.torlelio.superapp.product.dpad.protocol

/** The TV rejected the pairing attempt. */
public class PairingRejectedException(
    message: String,
    cause: Throwable?,
) : Exception(message, cause)
