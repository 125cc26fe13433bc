package com.torlelio.superapp.product.dpad.generated;

import unnamed.ByteString;
import unnamed.MessageLite;
import unnamed.MessageLiteOrBuilder;

/**
 * Message and Builder both implement this; unset name reads as "", so check hasServerName.
 */
public interface PairingRequestAckOrBuilder extends MessageLiteOrBuilder {
    @Override
    MessageLite getDefaultInstanceForType();

    String getServerName();

    ByteString getServerNameBytes();

    boolean hasServerName();

    boolean isInitialized();
}
