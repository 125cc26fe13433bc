package com.torlelio.superapp.product.dpad.generated;

import unnamed.LiteMessage;
import unnamed.LiteMessageOrBuilder;

/**
 * Met by message and Builder alike; unset fields read 0 or false.
 */
public interface RemoteSetVolumeLevelOrBuilder extends LiteMessageOrBuilder {
    @Override // unnamed.LiteMessageOrBuilder
    LiteMessage getDefaultInstanceForType();

    int getVolumeLevel();

    int getVolumeMax();

    boolean getVolumeMuted();

    boolean isInitialized();
}
