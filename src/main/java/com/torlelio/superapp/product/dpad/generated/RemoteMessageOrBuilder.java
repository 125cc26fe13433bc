/*
 * A read-only view of a message that may carry any of eleven payload types, covering session
 * start, activity, ping, key and IME input, configuration, volume and app-link launch. Each
 * payload has a presence check and a getter, and both message and builder can implement it.
 */
package com.torlelio.superapp.product.dpad.generated;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public interface RemoteMessageOrBuilder extends MessageLiteOrBuilder {

  @Override
  MessageLite getDefaultInstanceForType();

  /**
   * Each payload comes as a has/get pair, so a caller can test presence before reading that
   * payload through its getter.
   */
  boolean hasRemoteStart();

  RemoteStart getRemoteStart();

  boolean hasRemoteSetActive();

  RemoteSetActive getRemoteSetActive();

  boolean hasRemotePingRequest();

  RemotePingRequest getRemotePingRequest();

  boolean hasRemotePingResponse();

  RemotePingResponse getRemotePingResponse();

  boolean hasRemoteKeyInject();

  RemoteKeyInject getRemoteKeyInject();

  boolean hasRemoteConfigure();

  RemoteConfigure getRemoteConfigure();

  boolean hasRemoteSetVolumeLevel();

  RemoteSetVolumeLevel getRemoteSetVolumeLevel();

  boolean hasRemoteAppLinkLaunchRequest();

  RemoteAppLinkLaunchRequest getRemoteAppLinkLaunchRequest();

  boolean hasRemoteImeShowRequest();

  RemoteImeShowRequest getRemoteImeShowRequest();

  boolean hasRemoteImeBatchEdit();

  RemoteImeBatchEdit getRemoteImeBatchEdit();

  boolean hasRemoteImeKeyInject();

  RemoteImeKeyInject getRemoteImeKeyInject();

  boolean isInitialized();
}
