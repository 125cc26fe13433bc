/*
 * Read-only view shared by RemoteImeShowRequest and its Builder.
 */
package com.torlelio.superapp.product.dpad.generated;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public interface RemoteImeShowRequestOrBuilder extends MessageLiteOrBuilder {
    @Override
    MessageLite getDefaultInstanceForType();

    RemoteTextFieldStatus getRemoteTextFieldStatus();

    /**
     * True only after a set or merge; the getter falls back to a default instance when unset, so
     * use this to tell the two apart.
     */
    boolean hasRemoteTextFieldStatus();

    boolean isInitialized();
}
