package com.torlelio.superapp.product.dpad.generated;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.InputStream;
import java.nio.ByteBuffer;

import com.google.protobuf.ByteString;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Parser;
import com.google.protobuf.GeneratedMessageLite.MethodToInvoke;

public final class RemoteStart extends GeneratedMessageLite implements RemoteStartOrBuilder {
    private static final RemoteStart DEFAULT_INSTANCE;
    private static volatile Parser PARSER;
    public static final int STARTED_FIELD_NUMBER = 1;
    private boolean started_;

    public static final class Builder extends GeneratedMessageLite.Builder implements RemoteStartOrBuilder {
        private Builder() {
            super(RemoteStart.defaultInstanceForBuilder());
        }

        public Builder clearStarted() {
            copyOnWrite();
            RemoteStart.clearStartedOf((RemoteStart) this.instance);
            return this;
        }

        @Override // com.torlelio.superapp.product.dpad.generated.RemoteStartOrBuilder
        public boolean getStarted() {
            return ((RemoteStart) this.instance).getStarted();
        }

        public Builder setStarted(boolean value) {
            copyOnWrite();
            RemoteStart.setStartedOf((RemoteStart) this.instance, value);
            return this;
        }

        public Builder(int ignored) {
            this();
        }
    }

    static {
        RemoteStart remoteStart = new RemoteStart();
        DEFAULT_INSTANCE = remoteStart;
        GeneratedMessageLite.registerDefaultInstance(RemoteStart.class, remoteStart);
    }

    private RemoteStart() {
    }

    private void clearStarted() {
        this.started_ = false;
    }

    // Static accessors through which the Builder changes its instance.
    public static void clearStartedOf(RemoteStart start) {
        start.clearStarted();
    }

    public static void setStartedOf(RemoteStart start, boolean value) {
        start.setStarted(value);
    }

    public static RemoteStart getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static RemoteStart defaultInstanceForBuilder() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static RemoteStart parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setStarted(boolean value) {
        this.started_ = value;
    }

    // Answers the runtime's requests, chosen by the ordinal of the requested method.
    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method.ordinal()) {
            case 0:
                return (byte) 1;
            case 1:
            default:
                throw null;
            case 2:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\0\u0001\0\0\u0001\u0001\u0001\0\0\0\u0001\u0007", new Object[]{"started_"});
            case 3:
                return new RemoteStart();
            case 4:
                return new Builder(0);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (RemoteStart.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
        }
    }

    @Override // com.torlelio.superapp.product.dpad.generated.RemoteStartOrBuilder
    public boolean getStarted() {
        return this.started_;
    }

    public static Builder newBuilder(RemoteStart remoteStart) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(remoteStart);
    }

    public static RemoteStart parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, registry);
    }

    public static RemoteStart parseFrom(InputStream inputStream, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, registry);
    }

    public static RemoteStart parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, registry);
    }

    public static RemoteStart parseFrom(byte[] data, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, registry);
    }

    public static RemoteStart parseFrom(ByteString source) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, source);
    }

    public static RemoteStart parseFrom(CodedInputStream input, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, registry);
    }

    public static RemoteStart parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static RemoteStart parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static RemoteStart parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static RemoteStart parseFrom(ByteString source, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, source, registry);
    }

    public static RemoteStart parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
}
