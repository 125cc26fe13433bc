package com.torlelio.superapp.product.dpad.generated;

import unnamed.ByteString;
import unnamed.LiteMessage;
import unnamed.LiteMessageOrBuilder;

/**
 * Shared by message and Builder; Builder getters read its in-progress instance.
 */
public interface RemoteTextFieldStatusOrBuilder extends LiteMessageOrBuilder {
    int getCounterField();

    @Override
    LiteMessage getDefaultInstanceForType();

    int getEnd();

    int getStart();

    String getValue();

    ByteString getValueBytes();

    boolean isInitialized();
}
