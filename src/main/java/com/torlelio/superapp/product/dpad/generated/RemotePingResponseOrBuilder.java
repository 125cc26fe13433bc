package com.torlelio.superapp.product.dpad.generated;

import unnamed.ProtoMessage;
import unnamed.ProtoMessageOrBuilder;

/**
 * Implemented by RemotePingResponse and its Builder; the Builder's getter reads its current
 * instance.
 */
public interface RemotePingResponseOrBuilder extends ProtoMessageOrBuilder {
    @Override
    ProtoMessage getDefaultInstanceForType();

    int getVal1();

    boolean isInitialized();
}
