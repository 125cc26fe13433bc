/*
 * Read view of the started flag shared by RemoteStart and its Builder, which reads the instance it
 * is editing.
 */
package com.torlelio.superapp.product.dpad.generated;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public interface RemoteStartOrBuilder extends MessageLiteOrBuilder {
    @Override // unnamed.LiteMessageOrBuilder
    MessageLite getDefaultInstanceForType();

    boolean getStarted();

    boolean isInitialized();
}
