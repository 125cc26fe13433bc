package com.torlelio.superapp.product.dpad.generated;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.Parser;
import com.google.protobuf.GeneratedMessageLite.MethodToInvoke;

public final class RemoteImeShowRequest extends GeneratedMessageLite implements RemoteImeShowRequestOrBuilder {
    private static final RemoteImeShowRequest DEFAULT_INSTANCE;
    private static volatile Parser PARSER = null;
    public static final int REMOTE_TEXT_FIELD_STATUS_FIELD_NUMBER = 2;
    private int bitField0_;
    private RemoteTextFieldStatus remoteTextFieldStatus_;

    public static final class Builder extends GeneratedMessageLite.Builder implements RemoteImeShowRequestOrBuilder {
        private Builder() {
            super(RemoteImeShowRequest.getDefaultForBuilder());
        }

        public Builder(int i) {
            this();
        }

        public Builder clearRemoteTextFieldStatus() {
            copyOnWrite();
            RemoteImeShowRequest.resetRemoteTextFieldStatus((RemoteImeShowRequest) this.instance);
            return this;
        }

        @Override // com.torlelio.superapp.product.dpad.generated.RemoteImeShowRequestOrBuilder
        public RemoteTextFieldStatus getRemoteTextFieldStatus() {
            return ((RemoteImeShowRequest) this.instance).getRemoteTextFieldStatus();
        }

        @Override // com.torlelio.superapp.product.dpad.generated.RemoteImeShowRequestOrBuilder
        public boolean hasRemoteTextFieldStatus() {
            return ((RemoteImeShowRequest) this.instance).hasRemoteTextFieldStatus();
        }

        public Builder mergeRemoteTextFieldStatus(RemoteTextFieldStatus remoteTextFieldStatus) {
            copyOnWrite();
            RemoteImeShowRequest.mergeRemoteTextFieldStatusOf((RemoteImeShowRequest) this.instance, remoteTextFieldStatus);
            return this;
        }

        public Builder setRemoteTextFieldStatus(RemoteTextFieldStatus.Builder builder) {
            copyOnWrite();
            RemoteImeShowRequest.setRemoteTextFieldStatusOf((RemoteImeShowRequest) this.instance, (RemoteTextFieldStatus) builder.build());
            return this;
        }

        public Builder setRemoteTextFieldStatus(RemoteTextFieldStatus remoteTextFieldStatus) {
            copyOnWrite();
            RemoteImeShowRequest.setRemoteTextFieldStatusOf((RemoteImeShowRequest) this.instance, remoteTextFieldStatus);
            return this;
        }
    }

    static {
        RemoteImeShowRequest remoteImeShowRequest = new RemoteImeShowRequest();
        DEFAULT_INSTANCE = remoteImeShowRequest;
        GeneratedMessageLite.registerDefaultInstance(RemoteImeShowRequest.class, remoteImeShowRequest);
    }

    private RemoteImeShowRequest() {
    }

    private void clearRemoteTextFieldStatus() {
        this.remoteTextFieldStatus_ = null;
        this.bitField0_ &= -2;
    }

    public static void resetRemoteTextFieldStatus(RemoteImeShowRequest remoteImeShowRequest) {
        remoteImeShowRequest.clearRemoteTextFieldStatus();
    }

    public static void mergeRemoteTextFieldStatusOf(RemoteImeShowRequest remoteImeShowRequest, RemoteTextFieldStatus remoteTextFieldStatus) {
        remoteImeShowRequest.mergeRemoteTextFieldStatus(remoteTextFieldStatus);
    }

    public static RemoteImeShowRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void setRemoteTextFieldStatusOf(RemoteImeShowRequest remoteImeShowRequest, RemoteTextFieldStatus remoteTextFieldStatus) {
        remoteImeShowRequest.setRemoteTextFieldStatus(remoteTextFieldStatus);
    }

    public static RemoteImeShowRequest getDefaultForBuilder() {
        return DEFAULT_INSTANCE;
    }

    private void mergeRemoteTextFieldStatus(RemoteTextFieldStatus remoteTextFieldStatus) {
        Objects.requireNonNull(remoteTextFieldStatus);
        RemoteTextFieldStatus remoteTextFieldStatus2 = this.remoteTextFieldStatus_;
        if (remoteTextFieldStatus2 == null || remoteTextFieldStatus2 == RemoteTextFieldStatus.getDefaultInstance()) {
            this.remoteTextFieldStatus_ = remoteTextFieldStatus;
        } else {
            this.remoteTextFieldStatus_ = (RemoteTextFieldStatus) ((RemoteTextFieldStatus.Builder) RemoteTextFieldStatus.newBuilder(this.remoteTextFieldStatus_).mergeFrom(remoteTextFieldStatus)).buildPartial();
        }
        this.bitField0_ |= 1;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(RemoteImeShowRequest prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static RemoteImeShowRequest parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static RemoteImeShowRequest parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static RemoteImeShowRequest parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static RemoteImeShowRequest parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static RemoteImeShowRequest parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static RemoteImeShowRequest parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static RemoteImeShowRequest parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static RemoteImeShowRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static RemoteImeShowRequest parseFrom(ByteString bytes) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static RemoteImeShowRequest parseFrom(ByteString bytes, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistry);
    }

    public static RemoteImeShowRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static RemoteImeShowRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setRemoteTextFieldStatus(RemoteTextFieldStatus remoteTextFieldStatus) {
        Objects.requireNonNull(remoteTextFieldStatus);
        this.remoteTextFieldStatus_ = remoteTextFieldStatus;
        this.bitField0_ |= 1;
    }

    // Dispatches the runtime's per-message operations by the method's ordinal.
    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        int ordinal = method.ordinal();
        if (ordinal != 0) {
            if (ordinal != 2) {
                if (ordinal != 3) {
                    if (ordinal != 4) {
                        if (ordinal != 5) {
                            if (ordinal != 6) {
                                throw null;
                            }
                            Parser parser = PARSER;
                            if (parser == null) {
                                Parser created;
                                synchronized (RemoteImeShowRequest.class) {
                                    created = PARSER;
                                    if (created == null) {
                                        created = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                                        PARSER = created;
                                    }
                                }
                                return created;
                            }
                            return parser;
                        }
                        return DEFAULT_INSTANCE;
                    }
                    return new Builder(0);
                }
                return new RemoteImeShowRequest();
            }
            return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\0\u0001\0\u0001\u0002\u0002\u0001\0\0\0\u0002\u1009\0",
                    new Object[]{"bitField0_", "remoteTextFieldStatus_"});
        }
        return (byte) 1;
    }

    @Override // com.torlelio.superapp.product.dpad.generated.RemoteImeShowRequestOrBuilder
    public RemoteTextFieldStatus getRemoteTextFieldStatus() {
        RemoteTextFieldStatus remoteTextFieldStatus = this.remoteTextFieldStatus_;
        return remoteTextFieldStatus == null ? RemoteTextFieldStatus.getDefaultInstance() : remoteTextFieldStatus;
    }

    @Override // com.torlelio.superapp.product.dpad.generated.RemoteImeShowRequestOrBuilder
    public boolean hasRemoteTextFieldStatus() {
        return (this.bitField0_ & 1) != 0;
    }
}
