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

public final class PairingRequest extends GeneratedMessageLite implements PairingRequestOrBuilder {
    public static final int CLIENT_NAME_FIELD_NUMBER = 2;
    private static final PairingRequest DEFAULT_INSTANCE;
    private static volatile Parser PARSER = null;
    public static final int SERVICE_NAME_FIELD_NUMBER = 1;
    private int bitField0_;
    private byte memoizedIsInitialized;
    private String serviceName_ = "";
    private String clientName_ = "";

    public static final class Builder extends GeneratedMessageLite.Builder implements PairingRequestOrBuilder {
        private Builder() {
            super(PairingRequest.defaultInstance());
        }

        public Builder(int i) {
            this();
        }

        public Builder clearClientName() {
            copyOnWrite();
            PairingRequest.clearClientNameOf((PairingRequest) this.instance);
            return this;
        }

        public Builder clearServiceName() {
            copyOnWrite();
            PairingRequest.clearServiceNameOf((PairingRequest) this.instance);
            return this;
        }

        @Override
        public String getClientName() {
            return ((PairingRequest) this.instance).getClientName();
        }

        @Override
        public ByteString getClientNameBytes() {
            return ((PairingRequest) this.instance).getClientNameBytes();
        }

        @Override
        public String getServiceName() {
            return ((PairingRequest) this.instance).getServiceName();
        }

        @Override
        public ByteString getServiceNameBytes() {
            return ((PairingRequest) this.instance).getServiceNameBytes();
        }

        @Override
        public boolean hasClientName() {
            return ((PairingRequest) this.instance).hasClientName();
        }

        @Override
        public boolean hasServiceName() {
            return ((PairingRequest) this.instance).hasServiceName();
        }

        public Builder setClientName(String str) {
            copyOnWrite();
            PairingRequest.setClientNameOf((PairingRequest) this.instance, str);
            return this;
        }

        public Builder setClientNameBytes(ByteString bytes) {
            copyOnWrite();
            PairingRequest.setClientNameBytesOf((PairingRequest) this.instance, bytes);
            return this;
        }

        public Builder setServiceName(String str) {
            copyOnWrite();
            PairingRequest.setServiceNameOf((PairingRequest) this.instance, str);
            return this;
        }

        public Builder setServiceNameBytes(ByteString bytes) {
            copyOnWrite();
            PairingRequest.setServiceNameBytesOf((PairingRequest) this.instance, bytes);
            return this;
        }
    }

    static {
        PairingRequest pairingRequest = new PairingRequest();
        DEFAULT_INSTANCE = pairingRequest;
        GeneratedMessageLite.registerDefaultInstance(PairingRequest.class, pairingRequest);
    }

    private PairingRequest() {
        this.memoizedIsInitialized = 2;
    }

    private void clearClientName() {
        this.bitField0_ = this.bitField0_ & -3;
        this.clientName_ = getDefaultInstance().getClientName();
    }

    public static void clearClientNameOf(PairingRequest pairingRequest) {
        pairingRequest.clearClientName();
    }

    private void clearServiceName() {
        this.bitField0_ = this.bitField0_ & -2;
        this.serviceName_ = getDefaultInstance().getServiceName();
    }

    public static void clearServiceNameOf(PairingRequest pairingRequest) {
        pairingRequest.clearServiceName();
    }

    public static PairingRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static PairingRequest defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(PairingRequest pairingRequest) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(pairingRequest);
    }

    public static PairingRequest parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static PairingRequest parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, registry);
    }

    public static PairingRequest parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static PairingRequest parseFrom(InputStream inputStream, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, registry);
    }

    public static PairingRequest parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static PairingRequest parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, registry);
    }

    public static PairingRequest parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static PairingRequest parseFrom(CodedInputStream input, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, registry);
    }

    public static PairingRequest parseFrom(ByteString bytes) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static PairingRequest parseFrom(ByteString bytes, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, registry);
    }

    public static PairingRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static PairingRequest parseFrom(byte[] data, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, registry);
    }

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setClientName(String str) {
        Objects.requireNonNull(str);
        this.bitField0_ |= 2;
        this.clientName_ = str;
    }

    public static void setClientNameOf(PairingRequest pairingRequest, String str) {
        pairingRequest.setClientName(str);
    }

    private void setClientNameBytes(ByteString bytes) {
        this.clientName_ = bytes.toStringUtf8();
        this.bitField0_ |= 2;
    }

    public static void setClientNameBytesOf(PairingRequest pairingRequest, ByteString bytes) {
        pairingRequest.setClientNameBytes(bytes);
    }

    private void setServiceName(String str) {
        Objects.requireNonNull(str);
        this.bitField0_ |= 1;
        this.serviceName_ = str;
    }

    public static void setServiceNameOf(PairingRequest pairingRequest, String str) {
        pairingRequest.setServiceName(str);
    }

    private void setServiceNameBytes(ByteString bytes) {
        this.serviceName_ = bytes.toStringUtf8();
        this.bitField0_ |= 1;
    }

    public static void setServiceNameBytesOf(PairingRequest pairingRequest, ByteString bytes) {
        pairingRequest.setServiceNameBytes(bytes);
    }

    // Dispatches the message library's generic operations by their ordinal.
    @Override
    public final Object dynamicMethod(MethodToInvoke method, Object argument, Object unused) {
        switch (method.ordinal()) {
            case 0:
                return Byte.valueOf(this.memoizedIsInitialized);
            case 1:
                this.memoizedIsInitialized = (byte) (argument == null ? 0 : 1);
                return null;
            case 2:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0002\0\u0001\u0001\u0002\u0002\0\0\u0001\u0001\u1508\0\u0002\u1008\u0001", new Object[]{"bitField0_", "serviceName_", "clientName_"});
            case 3:
                return new PairingRequest();
            case 4:
                return new Builder(0);
            case 5:
                return DEFAULT_INSTANCE;
            case 6: {
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (PairingRequest.class) {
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
    public String getClientName() {
        return this.clientName_;
    }

    @Override
    public ByteString getClientNameBytes() {
        return ByteString.copyFromUtf8(this.clientName_);
    }

    @Override
    public String getServiceName() {
        return this.serviceName_;
    }

    @Override
    public ByteString getServiceNameBytes() {
        return ByteString.copyFromUtf8(this.serviceName_);
    }

    @Override
    public boolean hasClientName() {
        return (this.bitField0_ & 2) != 0;
    }

    @Override
    public boolean hasServiceName() {
        return (this.bitField0_ & 1) != 0;
    }
}
