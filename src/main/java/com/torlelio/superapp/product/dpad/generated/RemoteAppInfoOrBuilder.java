package com.torlelio.superapp.product.dpad.generated;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.ByteString;

/**
 * Implemented by RemoteAppInfo and its Builder; getAppPackage never yields null, as the setter
 * rejects null and the field starts empty.
 */
public interface RemoteAppInfoOrBuilder extends
        MessageLiteOrBuilder {

    /**
     * <pre>
     * package id
     * </pre>
     *
     * <code>string app_package = 12;</code>
     *
     * @return The appPackage.
     */
    String getAppPackage();

    /**
     * <pre>
     * package id
     * </pre>
     *
     * <code>string app_package = 12;</code>
     *
     * @return The bytes for appPackage.
     */
    ByteString getAppPackageBytes();

    @Override
    MessageLite getDefaultInstanceForType();

    boolean isInitialized();
}
