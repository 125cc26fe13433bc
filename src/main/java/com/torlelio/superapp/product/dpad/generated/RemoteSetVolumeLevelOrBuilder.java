/*
 * Read-only view shared by RemoteSetVolumeLevel and its Builder; the Builder answers each getter
 * from the instance it is editing.
 */
package com.torlelio.superapp.product.dpad.generated;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public interface RemoteSetVolumeLevelOrBuilder extends MessageLiteOrBuilder {
    @Override // unnamed.LiteMessageOrBuilder
    MessageLite getDefaultInstanceForType();

    int getVolumeLevel();

    int getVolumeMax();

    boolean getVolumeMuted();

    boolean isInitialized();
}
