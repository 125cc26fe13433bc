/*
 * Read access to the service and client names, shared by the message and its forwarding builder.
 */
package com.torlelio.superapp.product.dpad.generated;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public interface PairingRequestOrBuilder extends MessageLiteOrBuilder {
    String getClientName();

    /**
     * Encodes the stored string as UTF-8 on each call.
     */
    ByteString getClientNameBytes();

    @Override
    MessageLite getDefaultInstanceForType();

    String getServiceName();

    ByteString getServiceNameBytes();

    boolean hasClientName();

    boolean hasServiceName();

    boolean isInitialized();
}
