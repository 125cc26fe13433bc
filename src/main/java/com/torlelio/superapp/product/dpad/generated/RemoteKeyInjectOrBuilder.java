package com.torlelio.superapp.product.dpad.generated;

import unnamed.MessageLite;
import unnamed.MessageLiteOrBuilder;

public interface RemoteKeyInjectOrBuilder extends MessageLiteOrBuilder {

  @Override
  MessageLite getDefaultInstanceForType();

  RemoteDirection getDirection();

  int getDirectionValue();

  /**
   * Unmappable numbers read as UNRECOGNIZED here; getKeyCodeValue keeps the raw number.
   */
  RemoteKeyCode getKeyCode();

  int getKeyCodeValue();

  boolean isInitialized();
}
