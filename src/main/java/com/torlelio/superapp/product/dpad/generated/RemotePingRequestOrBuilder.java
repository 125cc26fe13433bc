/*
 * Declares read-only access to two int values, plus the default instance and initialization check
 * from MessageLiteOrBuilder.
 */
package com.torlelio.superapp.product.dpad.generated;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public interface RemotePingRequestOrBuilder extends MessageLiteOrBuilder {
    @Override
    MessageLite getDefaultInstanceForType();

    int getVal1();

    int getVal2();

    boolean isInitialized();
}
