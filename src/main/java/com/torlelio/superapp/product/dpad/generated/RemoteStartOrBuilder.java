package com.torlelio.superapp.product.dpad.generated;

import unnamed.LiteMessage;
import unnamed.LiteMessageOrBuilder;

/**
 * Met by message and Builder alike; unset started reads false.
 */
public interface RemoteStartOrBuilder extends LiteMessageOrBuilder {
    @Override // unnamed.LiteMessageOrBuilder
    LiteMessage getDefaultInstanceForType();

    boolean getStarted();

    boolean isInitialized();
}
