package com.torlelio.superapp.product.dpad.generated;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.ByteString;

/**
 * Shared by RemoteAppLinkLaunchRequest and its Builder; each getAppLinkBytes call re-encodes the
 * string as UTF-8.
 */
public interface RemoteAppLinkLaunchRequestOrBuilder extends
        MessageLiteOrBuilder {

    /**
     * <code>string app_link = 1;</code>
     *
     * @return The appLink.
     */
    String getAppLink();

    /**
     * <code>string app_link = 1;</code>
     *
     * @return The bytes for appLink.
     */
    ByteString getAppLinkBytes();

    @Override
    MessageLite getDefaultInstanceForType();

    boolean isInitialized();
}
