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

public final class PairingRequestAck extends GeneratedMessageLite implements PairingRequestAckOrBuilder {
    private static final PairingRequestAck DEFAULT_INSTANCE;
    private static volatile Parser PARSER = null;
    public static final int SERVER_NAME_FIELD_NUMBER = 1;
    private int bitField0_;
    private String serverName_ = "";

    public static final class Builder extends GeneratedMessageLite.Builder implements PairingRequestAckOrBuilder {
        private Builder() {
            super(PairingRequestAck.defaultInstance());
        }

        public Builder(int i) {
            this();
        }

        public Builder clearServerName() {
            copyOnWrite();
            PairingRequestAck.clearServerNameOf((PairingRequestAck) this.instance);
            return this;
        }

        @Override
        public String getServerName() {
            return ((PairingRequestAck) this.instance).getServerName();
        }

        @Override
        public ByteString getServerNameBytes() {
            return ((PairingRequestAck) this.instance).getServerNameBytes();
        }

        @Override
        public boolean hasServerName() {
            return ((PairingRequestAck) this.instance).hasServerName();
        }

        public Builder setServerName(String str) {
            copyOnWrite();
            PairingRequestAck.setServerNameOf((PairingRequestAck) this.instance, str);
            return this;
        }

        public Builder setServerNameBytes(ByteString bytes) {
            copyOnWrite();
            PairingRequestAck.setServerNameBytesOf((PairingRequestAck) this.instance, bytes);
            return this;
        }
    }

    static {
        PairingRequestAck pairingRequestAck = new PairingRequestAck();
        DEFAULT_INSTANCE = pairingRequestAck;
        GeneratedMessageLite.registerDefaultInstance(PairingRequestAck.class, pairingRequestAck);
    }

    private PairingRequestAck() {
    }

    private void clearServerName() {
        this.bitField0_ = this.bitField0_ & -2;
        this.serverName_ = getDefaultInstance().getServerName();
    }

    public static void clearServerNameOf(PairingRequestAck pairingRequestAck) {
        pairingRequestAck.clearServerName();
    }

    public static PairingRequestAck getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static PairingRequestAck defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(PairingRequestAck pairingRequestAck) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(pairingRequestAck);
    }

    public static PairingRequestAck parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static PairingRequestAck parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, registry);
    }

    public static PairingRequestAck parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static PairingRequestAck parseFrom(InputStream inputStream, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, registry);
    }

    public static PairingRequestAck parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static PairingRequestAck parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, registry);
    }

    public static PairingRequestAck parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static PairingRequestAck parseFrom(CodedInputStream input, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, registry);
    }

    public static PairingRequestAck parseFrom(ByteString bytes) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static PairingRequestAck parseFrom(ByteString bytes, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, registry);
    }

    public static PairingRequestAck parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static PairingRequestAck parseFrom(byte[] data, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, registry);
    }

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setServerName(String str) {
        Objects.requireNonNull(str);
        this.bitField0_ |= 1;
        this.serverName_ = str;
    }

    public static void setServerNameOf(PairingRequestAck pairingRequestAck, String str) {
        pairingRequestAck.setServerName(str);
    }

    private void setServerNameBytes(ByteString bytes) {
        this.serverName_ = bytes.toStringUtf8();
        this.bitField0_ |= 1;
    }

    public static void setServerNameBytesOf(PairingRequestAck pairingRequestAck, ByteString bytes) {
        pairingRequestAck.setServerNameBytes(bytes);
    }

    // Dispatches the message library's generic operations by their ordinal.
    @Override
    public final Object dynamicMethod(MethodToInvoke method, Object argument, Object unused) {
        switch (method.ordinal()) {
            case 0:
                return Byte.valueOf((byte) 1);
            case 2:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0001\0\u0001\u0001\u0001\u0001\0\0\0\u0001\u1008\0", new Object[]{"bitField0_", "serverName_"});
            case 3:
                return new PairingRequestAck();
            case 4:
                return new Builder(0);
            case 5:
                return DEFAULT_INSTANCE;
            case 6: {
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (PairingRequestAck.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            default:
                break;
        }
        throw null;
    }

    @Override
    public String getServerName() {
        return this.serverName_;
    }

    @Override
    public ByteString getServerNameBytes() {
        return ByteString.copyFromUtf8(this.serverName_);
    }

    @Override
    public boolean hasServerName() {
        return (this.bitField0_ & 1) != 0;
    }
}
