package com.torlelio.superapp.product.dpad.generated;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite.MethodToInvoke;
import com.google.protobuf.Parser;

public final class RemoteConfigure extends GeneratedMessageLite implements RemoteConfigureOrBuilder {
    public static final int CODE1_FIELD_NUMBER = 1;
    public static final int DEVICE_INFO_FIELD_NUMBER = 2;
    private static final RemoteConfigure DEFAULT_INSTANCE;
    private static volatile Parser PARSER;
    private int bitField0_;
    private int code1_;
    private RemoteDeviceInfo deviceInfo_;

    public static final class Builder extends GeneratedMessageLite.Builder implements RemoteConfigureOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder clearCode1() {
            copyOnWrite();
            ((RemoteConfigure) this.instance).clearCode1();
            return this;
        }

        public Builder clearDeviceInfo() {
            copyOnWrite();
            ((RemoteConfigure) this.instance).clearDeviceInfo();
            return this;
        }

        @Override
        public int getCode1() {
            return ((RemoteConfigure) this.instance).getCode1();
        }

        @Override
        public RemoteDeviceInfo getDeviceInfo() {
            return ((RemoteConfigure) this.instance).getDeviceInfo();
        }

        @Override
        public boolean hasDeviceInfo() {
            return ((RemoteConfigure) this.instance).hasDeviceInfo();
        }

        public Builder mergeDeviceInfo(RemoteDeviceInfo remoteDeviceInfo) {
            copyOnWrite();
            ((RemoteConfigure) this.instance).mergeDeviceInfo(remoteDeviceInfo);
            return this;
        }

        public Builder setCode1(int i) {
            copyOnWrite();
            ((RemoteConfigure) this.instance).setCode1(i);
            return this;
        }

        public Builder setDeviceInfo(RemoteDeviceInfo.Builder builder) {
            copyOnWrite();
            ((RemoteConfigure) this.instance).setDeviceInfo((RemoteDeviceInfo) builder.build());
            return this;
        }

        public Builder setDeviceInfo(RemoteDeviceInfo remoteDeviceInfo) {
            copyOnWrite();
            ((RemoteConfigure) this.instance).setDeviceInfo(remoteDeviceInfo);
            return this;
        }
    }

    static {
        DEFAULT_INSTANCE = new RemoteConfigure();
        GeneratedMessageLite.registerDefaultInstance(RemoteConfigure.class, DEFAULT_INSTANCE);
    }

    private RemoteConfigure() {
    }

    private void clearCode1() {
        this.code1_ = 0;
    }

    private void clearDeviceInfo() {
        this.deviceInfo_ = null;
        this.bitField0_ &= -2;
    }

    public static RemoteConfigure getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private void mergeDeviceInfo(RemoteDeviceInfo remoteDeviceInfo) {
        Objects.requireNonNull(remoteDeviceInfo);
        if (this.deviceInfo_ == null || this.deviceInfo_ == RemoteDeviceInfo.getDefaultInstance()) {
            this.deviceInfo_ = remoteDeviceInfo;
        } else {
            this.deviceInfo_ = (RemoteDeviceInfo) ((RemoteDeviceInfo.Builder) RemoteDeviceInfo.newBuilder(this.deviceInfo_).mergeFrom(remoteDeviceInfo)).buildPartial();
        }
        this.bitField0_ |= 1;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(RemoteConfigure remoteConfigure) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(remoteConfigure);
    }

    public static RemoteConfigure parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return (RemoteConfigure) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static RemoteConfigure parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (RemoteConfigure) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static RemoteConfigure parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return (RemoteConfigure) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static RemoteConfigure parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (RemoteConfigure) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static RemoteConfigure parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return (RemoteConfigure) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static RemoteConfigure parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (RemoteConfigure) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static RemoteConfigure parseFrom(ByteString bytes) throws InvalidProtocolBufferException {
        return (RemoteConfigure) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static RemoteConfigure parseFrom(ByteString bytes, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (RemoteConfigure) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistry);
    }

    public static RemoteConfigure parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return (RemoteConfigure) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static RemoteConfigure parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (RemoteConfigure) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static RemoteConfigure parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (RemoteConfigure) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static RemoteConfigure parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (RemoteConfigure) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setCode1(int i) {
        this.code1_ = i;
    }

    private void setDeviceInfo(RemoteDeviceInfo remoteDeviceInfo) {
        Objects.requireNonNull(remoteDeviceInfo);
        this.deviceInfo_ = remoteDeviceInfo;
        this.bitField0_ |= 1;
    }

    // Dispatches on the ordinal of the requested operation; unsupported ones throw.
    @Override
    public final Object dynamicMethod(MethodToInvoke method, Object obj, Object obj2) {
        switch (method.ordinal()) {
            case 0:
                return Byte.valueOf((byte) 1);
            case 2:
                return newMessageInfo(DEFAULT_INSTANCE, "\0\u0002\0\u0001\u0001\u0002\u0002\0\0\0\u0001\u0004\u0002\u1009\0", new Object[]{"bitField0_", "code1_", "deviceInfo_"});
            case 3:
                return new RemoteConfigure();
            case 4:
                return new Builder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (RemoteConfigure.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            default:
                throw null;
        }
    }

    @Override
    public int getCode1() {
        return this.code1_;
    }

    @Override
    public RemoteDeviceInfo getDeviceInfo() {
        return this.deviceInfo_ == null ? RemoteDeviceInfo.getDefaultInstance() : this.deviceInfo_;
    }

    @Override
    public boolean hasDeviceInfo() {
        return (this.bitField0_ & 1) != 0;
    }
}
