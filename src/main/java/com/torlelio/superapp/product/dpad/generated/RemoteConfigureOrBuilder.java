/*
 * Read-only accessors shared by RemoteConfigure and its Builder, so code1 and the device info can
 * be read from either.
 */
package com.torlelio.superapp.product.dpad.generated;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public interface RemoteConfigureOrBuilder extends MessageLiteOrBuilder {
    int getCode1();

    @Override
    MessageLite getDefaultInstanceForType();

    RemoteDeviceInfo getDeviceInfo();

    boolean hasDeviceInfo();

    boolean isInitialized();
}
