package com.torlelio.superapp.product.dpad.generated;

import unnamed.ByteData;
import unnamed.Message;
import unnamed.MessageOrBuilder;

public interface RemoteImeObjectOrBuilder extends MessageOrBuilder {
    @Override
    Message getDefaultInstanceForType();

    int getEnd();

    int getStart();

    String getValue();

    /**
     * UTF-8 bytes of getValue(), encoded anew on each call.
     */
    ByteData getValueBytes();

    boolean isInitialized();
}
