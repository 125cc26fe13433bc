package com.torlelio.superapp.product.dpad.generated;

import unnamed.LiteMessage;
import unnamed.LiteMessageOrBuilder;

public interface RemoteConfigureOrBuilder extends LiteMessageOrBuilder {
    int getCode1();

    @Override
    LiteMessage getDefaultInstanceForType();

    /**
     * Never null; an unset value reads as the default instance.
     */
    RemoteDeviceInfo getDeviceInfo();

    boolean hasDeviceInfo();

    boolean isInitialized();
}
