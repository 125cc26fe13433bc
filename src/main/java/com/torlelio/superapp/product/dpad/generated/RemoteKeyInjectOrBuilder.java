/*
 * A read-only view implemented by both RemoteKeyInject and its Builder. It exposes key code and
 * direction both as enums and as their raw stored numbers.
 */
package com.torlelio.superapp.product.dpad.generated;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public interface RemoteKeyInjectOrBuilder extends MessageLiteOrBuilder {

  @Override
  MessageLite getDefaultInstanceForType();

  RemoteDirection getDirection();

  int getDirectionValue();

  RemoteKeyCode getKeyCode();

  int getKeyCodeValue();

  boolean isInitialized();
}
