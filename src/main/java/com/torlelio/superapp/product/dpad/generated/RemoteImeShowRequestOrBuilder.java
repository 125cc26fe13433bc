package com.torlelio.superapp.product.dpad.generated;

import unnamed.Message;
import unnamed.MessageOrBuilder;

public interface RemoteImeShowRequestOrBuilder extends MessageOrBuilder {
    @Override
    Message getDefaultInstanceForType();

    /**
     * Never null: unset yields the default instance, so test hasRemoteTextFieldStatus first.
     */
    RemoteTextFieldStatus getRemoteTextFieldStatus();

    boolean hasRemoteTextFieldStatus();

    boolean isInitialized();
}
