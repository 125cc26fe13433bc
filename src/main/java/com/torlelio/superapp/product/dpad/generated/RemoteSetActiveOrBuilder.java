/*
 * Read-only view of one int, active, shared by RemoteSetActive and its Builder, so either can be
 * queried.
 */
package com.torlelio.superapp.product.dpad.generated;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public interface RemoteSetActiveOrBuilder extends MessageLiteOrBuilder {
    int getActive();

    @Override
    MessageLite getDefaultInstanceForType();

    boolean isInitialized();
}
