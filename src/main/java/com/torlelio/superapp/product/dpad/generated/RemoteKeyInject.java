package com.torlelio.superapp.product.dpad.generated;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.InputStream;
import java.nio.ByteBuffer;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite.MethodToInvoke;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Parser;

public final class RemoteKeyInject extends GeneratedMessageLite implements RemoteKeyInjectOrBuilder {

  public static final int KEY_CODE_FIELD_NUMBER = 1;

  public static final int DIRECTION_FIELD_NUMBER = 2;

  private static volatile Parser PARSER;

  private static final RemoteKeyInject DEFAULT_INSTANCE;

  private RemoteKeyInject() {
    direction_ = 0;
    keyCode_ = 0;
  }

  private int direction_;

  private void clearDirection() {
    direction_ = 0;
  }

  private int keyCode_;

  private void clearKeyCode() {
    keyCode_ = 0;
  }

  public static RemoteKeyInject getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  @Override
  public RemoteDirection getDirection() {
    RemoteDirection result = RemoteDirection.forNumber(direction_);
    return result == null ? RemoteDirection.UNRECOGNIZED : result;
  }

  @Override
  public int getDirectionValue() {
    return direction_;
  }

  private void setDirection(RemoteDirection value) {
    direction_ = value.getNumber();
  }

  private void setDirectionValue(int value) {
    direction_ = value;
  }

  @Override
  public RemoteKeyCode getKeyCode() {
    RemoteKeyCode result = RemoteKeyCode.forNumber(keyCode_);
    return result == null ? RemoteKeyCode.UNRECOGNIZED : result;
  }

  @Override
  public int getKeyCodeValue() {
    return keyCode_;
  }

  private void setKeyCode(RemoteKeyCode value) {
    keyCode_ = value.getNumber();
  }

  private void setKeyCodeValue(int value) {
    keyCode_ = value;
  }

  // Static accessors used by the Builder.
  public static void accessClearDirection(RemoteKeyInject inject) {
    inject.clearDirection();
  }

  public static void accessClearKeyCode(RemoteKeyInject inject) {
    inject.clearKeyCode();
  }

  public static void accessSetDirection(RemoteKeyInject inject, RemoteDirection direction) {
    inject.setDirection(direction);
  }

  public static void accessSetDirectionValue(RemoteKeyInject inject, int value) {
    inject.setDirectionValue(value);
  }

  public static void accessSetKeyCode(RemoteKeyInject inject, RemoteKeyCode code) {
    inject.setKeyCode(code);
  }

  public static void accessSetKeyCodeValue(RemoteKeyInject inject, int value) {
    inject.setKeyCodeValue(value);
  }

  public static final class Builder extends GeneratedMessageLite.Builder implements RemoteKeyInjectOrBuilder {
    private Builder() {
      super(RemoteKeyInject.defaultInstance());
    }

    public Builder(int unused) {
      this();
    }

    @Override
    public RemoteDirection getDirection() {
      return ((RemoteKeyInject) instance).getDirection();
    }

    @Override
    public int getDirectionValue() {
      return ((RemoteKeyInject) instance).getDirectionValue();
    }

    public Builder setDirection(RemoteDirection value) {
      copyOnWrite();
      RemoteKeyInject.accessSetDirection((RemoteKeyInject) instance, value);
      return this;
    }

    public Builder setDirectionValue(int value) {
      copyOnWrite();
      RemoteKeyInject.accessSetDirectionValue((RemoteKeyInject) instance, value);
      return this;
    }

    public Builder clearDirection() {
      copyOnWrite();
      RemoteKeyInject.accessClearDirection((RemoteKeyInject) instance);
      return this;
    }

    @Override
    public RemoteKeyCode getKeyCode() {
      return ((RemoteKeyInject) instance).getKeyCode();
    }

    @Override
    public int getKeyCodeValue() {
      return ((RemoteKeyInject) instance).getKeyCodeValue();
    }

    public Builder setKeyCode(RemoteKeyCode value) {
      copyOnWrite();
      RemoteKeyInject.accessSetKeyCode((RemoteKeyInject) instance, value);
      return this;
    }

    public Builder setKeyCodeValue(int value) {
      copyOnWrite();
      RemoteKeyInject.accessSetKeyCodeValue((RemoteKeyInject) instance, value);
      return this;
    }

    public Builder clearKeyCode() {
      copyOnWrite();
      RemoteKeyInject.accessClearKeyCode((RemoteKeyInject) instance);
      return this;
    }
  }

  @Override
  public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
    // Cases are MethodToInvoke ordinals.
    switch (method.ordinal()) {
      case 3:
        {
          return new RemoteKeyInject();
        }
      case 4:
        {
          return new Builder(0);
        }
      case 2:
        {
          Object[] objectsArray = {"keyCode_", "direction_"};
          String info = "\0\u0002\0\0\u0001\u0002\u0002\0\0\0\u0001\f\u0002\f";
          return newMessageInfo(DEFAULT_INSTANCE, info, objectsArray);
        }
      case 5:
        {
          return DEFAULT_INSTANCE;
        }
      case 6:
        {
          Parser parser = PARSER;
          if (parser == null) {
            synchronized (RemoteKeyInject.class) {
              parser = PARSER;
              if (parser == null) {
                parser = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
        }
      case 0:
        {
          int part1 = 1;
          return (byte) part1;
        }
    }
    throw null;
  }

  static {
    RemoteKeyInject obj = new RemoteKeyInject();
    DEFAULT_INSTANCE = obj;
    registerDefaultInstance(RemoteKeyInject.class, obj);
  }

  public static com.torlelio.superapp.product.dpad.generated.RemoteKeyInject defaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static com.torlelio.superapp.product.dpad.generated.RemoteKeyInject.Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }

  public static com.torlelio.superapp.product.dpad.generated.RemoteKeyInject.Builder newBuilder(RemoteKeyInject copyFrom) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(copyFrom);
  }

  public static com.torlelio.superapp.product.dpad.generated.RemoteKeyInject parseFrom(ByteString source) throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, source);
  }

  public static com.torlelio.superapp.product.dpad.generated.RemoteKeyInject parseFrom(ByteString source, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, source, extensionRegistry);
  }

  public static com.torlelio.superapp.product.dpad.generated.RemoteKeyInject parseFrom(byte[] source) throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, source);
  }

  public static com.torlelio.superapp.product.dpad.generated.RemoteKeyInject parseFrom(byte[] source, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, source, extensionRegistry);
  }

  public static com.torlelio.superapp.product.dpad.generated.RemoteKeyInject parseFrom(InputStream source) throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, source);
  }

  public static com.torlelio.superapp.product.dpad.generated.RemoteKeyInject parseFrom(InputStream source, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, source, extensionRegistry);
  }

  public static com.torlelio.superapp.product.dpad.generated.RemoteKeyInject parseFrom(CodedInputStream source) throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, source);
  }

  public static com.torlelio.superapp.product.dpad.generated.RemoteKeyInject parseFrom(CodedInputStream source, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, source, extensionRegistry);
  }

  public static com.torlelio.superapp.product.dpad.generated.RemoteKeyInject parseFrom(ByteBuffer source) throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, source);
  }

  public static com.torlelio.superapp.product.dpad.generated.RemoteKeyInject parseFrom(ByteBuffer source, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, source, extensionRegistry);
  }

  public static com.torlelio.superapp.product.dpad.generated.RemoteKeyInject parseDelimitedFrom(InputStream source) throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, source);
  }

  public static com.torlelio.superapp.product.dpad.generated.RemoteKeyInject parseDelimitedFrom(InputStream source, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, source, extensionRegistry);
  }

  public static Parser parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
