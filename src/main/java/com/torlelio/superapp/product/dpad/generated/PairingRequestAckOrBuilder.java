/*
 * Read access to the server name, shared by the message and its forwarding builder.
 */
package com.torlelio.superapp.product.dpad.generated;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public interface PairingRequestAckOrBuilder extends MessageLiteOrBuilder {
    @Override
    MessageLite getDefaultInstanceForType();

    String getServerName();

    ByteString getServerNameBytes();

    /**
     * True once a setter marks the field; clearing resets it.
     */
    boolean hasServerName();

    boolean isInitialized();
}
