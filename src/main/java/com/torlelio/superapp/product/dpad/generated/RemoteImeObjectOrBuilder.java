/*
 * Read-only view implemented by both RemoteImeObject and its Builder; the Builder forwards each
 * getter to the message it is editing.
 */
package com.torlelio.superapp.product.dpad.generated;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public interface RemoteImeObjectOrBuilder extends MessageLiteOrBuilder {
    @Override
    MessageLite getDefaultInstanceForType();

    int getEnd();

    int getStart();

    String getValue();

    ByteString getValueBytes();

    boolean isInitialized();
}
