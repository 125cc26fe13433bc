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

public final class RemotePingRequest extends GeneratedMessageLite implements RemotePingRequestOrBuilder {

  public static final int VAL1_FIELD_NUMBER = 1;

  public static final int VAL2_FIELD_NUMBER = 2;

  private static volatile Parser PARSER;

  private static final RemotePingRequest DEFAULT_INSTANCE;

  private RemotePingRequest() {
    val1_ = 0;
    val2_ = 0;
  }

  private int val1_;

  private void clearVal1() {
    val1_ = 0;
  }

  private int val2_;

  private void clearVal2() {
    val2_ = 0;
  }

  public static RemotePingRequest getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  @Override
  public int getVal1() {
    return val1_;
  }

  private void setVal1(int value) {
    val1_ = value;
  }

  @Override
  public int getVal2() {
    return val2_;
  }

  private void setVal2(int value) {
    val2_ = value;
  }

  // Static accessors used by the Builder.
  public static void accessClearVal1(RemotePingRequest request) {
    request.clearVal1();
  }

  public static void accessClearVal2(RemotePingRequest request) {
    request.clearVal2();
  }

  public static void accessSetVal1(RemotePingRequest request, int value) {
    request.setVal1(value);
  }

  public static void accessSetVal2(RemotePingRequest request, int value) {
    request.setVal2(value);
  }

  public static final class Builder extends GeneratedMessageLite.Builder
      implements com.torlelio.superapp.product.dpad.generated.RemotePingRequestOrBuilder {
    private Builder() {
      super(RemotePingRequest.defaultInstance());
    }

    public Builder(int unused) {
      this();
    }

    @Override
    public int getVal1() {
      return ((RemotePingRequest) instance).getVal1();
    }

    public Builder setVal1(int value) {
      copyOnWrite();
      RemotePingRequest.accessSetVal1((RemotePingRequest) instance, value);
      return this;
    }

    public Builder clearVal1() {
      copyOnWrite();
      RemotePingRequest.accessClearVal1((RemotePingRequest) instance);
      return this;
    }

    @Override
    public int getVal2() {
      return ((RemotePingRequest) instance).getVal2();
    }

    public Builder setVal2(int value) {
      copyOnWrite();
      RemotePingRequest.accessSetVal2((RemotePingRequest) instance, value);
      return this;
    }

    public Builder clearVal2() {
      copyOnWrite();
      RemotePingRequest.accessClearVal2((RemotePingRequest) instance);
      return this;
    }
  }

  @Override
  public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
    // Cases are MethodToInvoke ordinals.
    switch (method.ordinal()) {
      case 3:
        {
          return new RemotePingRequest();
        }
      case 4:
        {
          return new Builder(0);
        }
      case 2:
        {
          Object[] objectsArray = {"val1_", "val2_"};
          String info = "\0\u0002\0\0\u0001\u0002\u0002\0\0\0\u0001\u0004\u0002\u0004";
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
            synchronized (RemotePingRequest.class) {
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
    RemotePingRequest obj = new RemotePingRequest();
    DEFAULT_INSTANCE = obj;
    registerDefaultInstance(RemotePingRequest.class, obj);
  }

  public static com.torlelio.superapp.product.dpad.generated.RemotePingRequest defaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static com.torlelio.superapp.product.dpad.generated.RemotePingRequest.Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }

  public static com.torlelio.superapp.product.dpad.generated.RemotePingRequest.Builder newBuilder(com.torlelio.superapp.product.dpad.generated.RemotePingRequest copyFrom) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(copyFrom);
  }

  public static com.torlelio.superapp.product.dpad.generated.RemotePingRequest parseFrom(ByteString source) throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, source);
  }

  public static com.torlelio.superapp.product.dpad.generated.RemotePingRequest parseFrom(ByteString source, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, source, extensionRegistry);
  }

  public static com.torlelio.superapp.product.dpad.generated.RemotePingRequest parseFrom(byte[] source) throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, source);
  }

  public static com.torlelio.superapp.product.dpad.generated.RemotePingRequest parseFrom(byte[] source, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, source, extensionRegistry);
  }

  public static com.torlelio.superapp.product.dpad.generated.RemotePingRequest parseFrom(InputStream source) throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, source);
  }

  public static com.torlelio.superapp.product.dpad.generated.RemotePingRequest parseFrom(InputStream source, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, source, extensionRegistry);
  }

  public static com.torlelio.superapp.product.dpad.generated.RemotePingRequest parseFrom(CodedInputStream source) throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, source);
  }

  public static com.torlelio.superapp.product.dpad.generated.RemotePingRequest parseFrom(CodedInputStream source, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, source, extensionRegistry);
  }

  public static com.torlelio.superapp.product.dpad.generated.RemotePingRequest parseFrom(ByteBuffer source) throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, source);
  }

  public static com.torlelio.superapp.product.dpad.generated.RemotePingRequest parseFrom(ByteBuffer source, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, source, extensionRegistry);
  }

  public static com.torlelio.superapp.product.dpad.generated.RemotePingRequest parseDelimitedFrom(InputStream source) throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, source);
  }

  public static com.torlelio.superapp.product.dpad.generated.RemotePingRequest parseDelimitedFrom(InputStream source, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, source, extensionRegistry);
  }

  public static Parser parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
