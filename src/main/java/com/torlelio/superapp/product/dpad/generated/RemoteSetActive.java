package com.torlelio.superapp.product.dpad.generated;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.InputStream;
import java.nio.ByteBuffer;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite.MethodToInvoke;
import com.google.protobuf.Parser;

public final class RemoteSetActive extends GeneratedMessageLite implements RemoteSetActiveOrBuilder {
    public static final int ACTIVE_FIELD_NUMBER = 1;
    private static final RemoteSetActive DEFAULT_INSTANCE;
    private static volatile Parser PARSER;
    private int active_;

    static {
        RemoteSetActive remoteSetActive = new RemoteSetActive();
        DEFAULT_INSTANCE = remoteSetActive;
        GeneratedMessageLite.registerDefaultInstance(RemoteSetActive.class, remoteSetActive);
    }

    private RemoteSetActive() {
    }

    private void clearActive() {
        this.active_ = 0;
    }

    public static void clearActiveOf(RemoteSetActive active) {
        active.clearActive();
    }

    public static void setActiveOf(RemoteSetActive active, int i) {
        active.setActive(i);
    }

    public static RemoteSetActive getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static RemoteSetActive defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(RemoteSetActive remoteSetActive) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(remoteSetActive);
    }

    public static RemoteSetActive parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static RemoteSetActive parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, registry);
    }

    public static RemoteSetActive parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static RemoteSetActive parseFrom(InputStream inputStream, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, registry);
    }

    public static RemoteSetActive parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static RemoteSetActive parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, registry);
    }

    public static RemoteSetActive parseFrom(ByteString bytes) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static RemoteSetActive parseFrom(ByteString bytes, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, registry);
    }

    public static RemoteSetActive parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static RemoteSetActive parseFrom(CodedInputStream input, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, registry);
    }

    public static RemoteSetActive parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static RemoteSetActive parseFrom(byte[] data, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, registry);
    }

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setActive(int i) {
        this.active_ = i;
    }

    @Override
    public final Object dynamicMethod(MethodToInvoke method, Object obj, Object obj2) {
        // Dispatch on the ordinal of the requested message operation
        switch (method.ordinal()) {
            case 3:
                return new RemoteSetActive();
            case 4:
                return new Builder(0);
            case 2:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u0004", new Object[]{"active_"});
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (RemoteSetActive.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case 0:
                return (byte) 1;
            default:
                throw null;
        }
    }

    @Override
    public int getActive() {
        return this.active_;
    }

    public static final class Builder extends GeneratedMessageLite.Builder implements RemoteSetActiveOrBuilder {
        public Builder(int i) {
            this();
        }

        public Builder clearActive() {
            copyOnWrite();
            ((RemoteSetActive) this.instance).clearActive();
            return this;
        }

        @Override
        public int getActive() {
            return ((RemoteSetActive) this.instance).getActive();
        }

        public Builder setActive(int i) {
            copyOnWrite();
            ((RemoteSetActive) this.instance).setActive(i);
            return this;
        }

        private Builder() {
            super(RemoteSetActive.DEFAULT_INSTANCE);
        }
    }
}
