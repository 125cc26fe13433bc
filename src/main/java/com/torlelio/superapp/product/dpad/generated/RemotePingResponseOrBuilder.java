/*
 * Read-only view of one int, val1, shared by RemotePingResponse and its Builder, which reads its
 * wrapped instance.
 */
package com.torlelio.superapp.product.dpad.generated;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public interface RemotePingResponseOrBuilder extends MessageLiteOrBuilder {
    @Override
    MessageLite getDefaultInstanceForType();

    int getVal1();

    boolean isInitialized();
}
