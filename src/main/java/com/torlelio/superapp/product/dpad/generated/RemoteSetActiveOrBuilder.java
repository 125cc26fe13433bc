package com.torlelio.superapp.product.dpad.generated;

import unnamed.ProtoMessage;
import unnamed.ProtoMessageOrBuilder;

public interface RemoteSetActiveOrBuilder extends ProtoMessageOrBuilder {
    /**
     * Implemented by RemoteSetActive and its Builder; returns 0 after clearActive.
     */
    int getActive();

    @Override
    ProtoMessage getDefaultInstanceForType();

    boolean isInitialized();
}
