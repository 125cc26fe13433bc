package com.torlelio.superapp.product.dpad.generated;

import unnamed.ProtoMessage;
import unnamed.ProtoMessageOrBuilder;

/**
 * Read-only view of two int fields; it declares no setters.
 */
public interface RemotePingRequestOrBuilder extends ProtoMessageOrBuilder {
    @Override
    ProtoMessage getDefaultInstanceForType();

    int getVal1();

    int getVal2();

    boolean isInitialized();
}
