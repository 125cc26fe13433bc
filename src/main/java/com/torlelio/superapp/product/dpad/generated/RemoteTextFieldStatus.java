package com.torlelio.superapp.product.dpad.generated;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.Parser;
import com.google.protobuf.GeneratedMessageLite.MethodToInvoke;

public final class RemoteTextFieldStatus extends GeneratedMessageLite implements RemoteTextFieldStatusOrBuilder {
    public static final int COUNTER_FIELD_FIELD_NUMBER = 1;
    public static final int END_FIELD_NUMBER = 4;
    private static final RemoteTextFieldStatus DEFAULT_INSTANCE;
    private static volatile Parser PARSER = null;
    public static final int START_FIELD_NUMBER = 3;
    public static final int VALUE_FIELD_NUMBER = 2;
    private int counterField_;
    private int end_;
    private int start_;
    private String value_;

    public static final class Builder extends GeneratedMessageLite.Builder implements RemoteTextFieldStatusOrBuilder {
        private Builder() {
            super(RemoteTextFieldStatus.defaultInstance());
        }

        public Builder(int i) {
            this();
        }

        public Builder clearCounterField() {
            copyOnWrite();
            RemoteTextFieldStatus.clearCounterFieldOf((RemoteTextFieldStatus) this.instance);
            return this;
        }

        public Builder clearEnd() {
            copyOnWrite();
            RemoteTextFieldStatus.clearEndOf((RemoteTextFieldStatus) this.instance);
            return this;
        }

        public Builder clearStart() {
            copyOnWrite();
            RemoteTextFieldStatus.clearStartOf((RemoteTextFieldStatus) this.instance);
            return this;
        }

        public Builder clearValue() {
            copyOnWrite();
            RemoteTextFieldStatus.clearValueOf((RemoteTextFieldStatus) this.instance);
            return this;
        }

        @Override
        public int getCounterField() {
            return ((RemoteTextFieldStatus) this.instance).getCounterField();
        }

        @Override
        public int getEnd() {
            return ((RemoteTextFieldStatus) this.instance).getEnd();
        }

        @Override
        public int getStart() {
            return ((RemoteTextFieldStatus) this.instance).getStart();
        }

        @Override
        public String getValue() {
            return ((RemoteTextFieldStatus) this.instance).getValue();
        }

        @Override
        public ByteString getValueBytes() {
            return ((RemoteTextFieldStatus) this.instance).getValueBytes();
        }

        public Builder setCounterField(int i) {
            copyOnWrite();
            RemoteTextFieldStatus.setCounterFieldOf((RemoteTextFieldStatus) this.instance, i);
            return this;
        }

        public Builder setEnd(int i) {
            copyOnWrite();
            RemoteTextFieldStatus.setEndOf((RemoteTextFieldStatus) this.instance, i);
            return this;
        }

        public Builder setStart(int i) {
            copyOnWrite();
            RemoteTextFieldStatus.setStartOf((RemoteTextFieldStatus) this.instance, i);
            return this;
        }

        public Builder setValue(String str) {
            copyOnWrite();
            RemoteTextFieldStatus.setValueOf((RemoteTextFieldStatus) this.instance, str);
            return this;
        }

        public Builder setValueBytes(ByteString bytes) {
            copyOnWrite();
            RemoteTextFieldStatus.setValueBytesOf((RemoteTextFieldStatus) this.instance, bytes);
            return this;
        }
    }

    static {
        RemoteTextFieldStatus defaultInstance = new RemoteTextFieldStatus();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(RemoteTextFieldStatus.class, defaultInstance);
    }

    private RemoteTextFieldStatus() {
        this.value_ = "";
    }

    private void clearCounterField() {
        this.counterField_ = 0;
    }

    private void clearEnd() {
        this.end_ = 0;
    }

    private void clearStart() {
        this.start_ = 0;
    }

    private void clearValue() {
        this.value_ = getDefaultInstance().getValue();
    }

    public static void clearCounterFieldOf(RemoteTextFieldStatus status) {
        status.clearCounterField();
    }

    public static void clearEndOf(RemoteTextFieldStatus status) {
        status.clearEnd();
    }

    public static RemoteTextFieldStatus getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void clearStartOf(RemoteTextFieldStatus status) {
        status.clearStart();
    }

    public static void clearValueOf(RemoteTextFieldStatus status) {
        status.clearValue();
    }

    public static void setCounterFieldOf(RemoteTextFieldStatus status, int i) {
        status.setCounterField(i);
    }

    public static void setEndOf(RemoteTextFieldStatus status, int i) {
        status.setEnd(i);
    }

    public static void setStartOf(RemoteTextFieldStatus status, int i) {
        status.setStart(i);
    }

    public static void setValueOf(RemoteTextFieldStatus status, String str) {
        status.setValue(str);
    }

    public static void setValueBytesOf(RemoteTextFieldStatus status, ByteString bytes) {
        status.setValueBytes(bytes);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(RemoteTextFieldStatus remoteTextFieldStatus) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(remoteTextFieldStatus);
    }

    public static RemoteTextFieldStatus defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static RemoteTextFieldStatus parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static RemoteTextFieldStatus parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static RemoteTextFieldStatus parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static RemoteTextFieldStatus parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static RemoteTextFieldStatus parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static RemoteTextFieldStatus parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static RemoteTextFieldStatus parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static RemoteTextFieldStatus parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static RemoteTextFieldStatus parseFrom(ByteString bytes) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static RemoteTextFieldStatus parseFrom(ByteString bytes, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistry);
    }

    public static RemoteTextFieldStatus parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static RemoteTextFieldStatus parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setCounterField(int i) {
        this.counterField_ = i;
    }

    private void setEnd(int i) {
        this.end_ = i;
    }

    private void setStart(int i) {
        this.start_ = i;
    }

    private void setValue(String str) {
        Objects.requireNonNull(str);
        this.value_ = str;
    }

    private void setValueBytes(ByteString bytes) {
        AbstractMessageLite.checkByteStringIsUtf8(bytes);
        this.value_ = bytes.toStringUtf8();
    }

    // Handles the runtime's requests by operation ordinal; unsupported ones throw.
    @Override
    public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method.ordinal()) {
            case 0:
                return Byte.valueOf((byte) 1);
            case 2:
                Object[] fields = new Object[]{"counterField_", "value_", "start_", "end_"};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\u0004\u0002\u0208\u0003\u0004\u0004\u0004", fields);
            case 3:
                return new RemoteTextFieldStatus();
            case 4:
                return new Builder(0);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (RemoteTextFieldStatus.class) {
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
    public int getCounterField() {
        return this.counterField_;
    }

    @Override
    public int getEnd() {
        return this.end_;
    }

    @Override
    public int getStart() {
        return this.start_;
    }

    @Override
    public String getValue() {
        return this.value_;
    }

    @Override
    public ByteString getValueBytes() {
        return ByteString.copyFromUtf8(this.value_);
    }
}
