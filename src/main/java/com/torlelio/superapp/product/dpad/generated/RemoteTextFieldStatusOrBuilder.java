/*
 * Read-only accessors shared by the RemoteTextFieldStatus message and its Builder, so either can
 * supply counter, value, start and end.
 */
package com.torlelio.superapp.product.dpad.generated;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public interface RemoteTextFieldStatusOrBuilder extends MessageLiteOrBuilder {
    int getCounterField();

    @Override
    MessageLite getDefaultInstanceForType();

    int getEnd();

    int getStart();

    String getValue();

    /**
     * Gives the value string encoded as UTF-8 bytes.
     */
    ByteString getValueBytes();

    boolean isInitialized();
}
