package com.torlelio.superapp.product.dpad.generated;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.Parser;
import com.google.protobuf.GeneratedMessageLite.MethodToInvoke;

public final class RemoteImeObject extends GeneratedMessageLite implements RemoteImeObjectOrBuilder {
    public static final int END_FIELD_NUMBER = 2;
    private static final RemoteImeObject DEFAULT_INSTANCE;
    private static volatile Parser PARSER = null;
    public static final int START_FIELD_NUMBER = 1;
    public static final int VALUE_FIELD_NUMBER = 3;
    private int end_;
    private int start_;
    private String value_ = "";

    public static final class Builder extends GeneratedMessageLite.Builder implements RemoteImeObjectOrBuilder {
        private Builder() {
            super(RemoteImeObject.getDefaultForBuilder());
        }

        public Builder(int i) {
            this();
        }

        public Builder clearEnd() {
            copyOnWrite();
            RemoteImeObject.resetEnd((RemoteImeObject) this.instance);
            return this;
        }

        public Builder clearStart() {
            copyOnWrite();
            RemoteImeObject.resetStart((RemoteImeObject) this.instance);
            return this;
        }

        public Builder clearValue() {
            copyOnWrite();
            RemoteImeObject.resetValue((RemoteImeObject) this.instance);
            return this;
        }

        @Override // com.torlelio.superapp.product.dpad.generated.RemoteImeObjectOrBuilder
        public int getEnd() {
            return ((RemoteImeObject) this.instance).getEnd();
        }

        @Override // com.torlelio.superapp.product.dpad.generated.RemoteImeObjectOrBuilder
        public int getStart() {
            return ((RemoteImeObject) this.instance).getStart();
        }

        @Override // com.torlelio.superapp.product.dpad.generated.RemoteImeObjectOrBuilder
        public String getValue() {
            return ((RemoteImeObject) this.instance).getValue();
        }

        @Override // com.torlelio.superapp.product.dpad.generated.RemoteImeObjectOrBuilder
        public ByteString getValueBytes() {
            return ((RemoteImeObject) this.instance).getValueBytes();
        }

        public Builder setEnd(int i) {
            copyOnWrite();
            RemoteImeObject.setEndOf((RemoteImeObject) this.instance, i);
            return this;
        }

        public Builder setStart(int i) {
            copyOnWrite();
            RemoteImeObject.setStartOf((RemoteImeObject) this.instance, i);
            return this;
        }

        public Builder setValue(String str) {
            copyOnWrite();
            RemoteImeObject.setValueOf((RemoteImeObject) this.instance, str);
            return this;
        }

        public Builder setValueBytes(ByteString bytes) {
            copyOnWrite();
            RemoteImeObject.setValueBytesOf((RemoteImeObject) this.instance, bytes);
            return this;
        }
    }

    static {
        RemoteImeObject remoteImeObject = new RemoteImeObject();
        DEFAULT_INSTANCE = remoteImeObject;
        GeneratedMessageLite.registerDefaultInstance(RemoteImeObject.class, remoteImeObject);
    }

    private RemoteImeObject() {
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

    public static void resetEnd(RemoteImeObject remoteImeObject) {
        remoteImeObject.clearEnd();
    }

    public static void resetStart(RemoteImeObject remoteImeObject) {
        remoteImeObject.clearStart();
    }

    public static RemoteImeObject getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void resetValue(RemoteImeObject remoteImeObject) {
        remoteImeObject.clearValue();
    }

    public static void setEndOf(RemoteImeObject remoteImeObject, int i) {
        remoteImeObject.setEnd(i);
    }

    public static void setStartOf(RemoteImeObject remoteImeObject, int i) {
        remoteImeObject.setStart(i);
    }

    public static void setValueOf(RemoteImeObject remoteImeObject, String str) {
        remoteImeObject.setValue(str);
    }

    public static void setValueBytesOf(RemoteImeObject remoteImeObject, ByteString bytes) {
        remoteImeObject.setValueBytes(bytes);
    }

    public static RemoteImeObject getDefaultForBuilder() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(RemoteImeObject prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static RemoteImeObject parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static RemoteImeObject parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static RemoteImeObject parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static RemoteImeObject parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static RemoteImeObject parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static RemoteImeObject parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static RemoteImeObject parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static RemoteImeObject parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static RemoteImeObject parseFrom(ByteString bytes) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static RemoteImeObject parseFrom(ByteString bytes, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistry);
    }

    public static RemoteImeObject parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static RemoteImeObject parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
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
                                synchronized (RemoteImeObject.class) {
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
                return new RemoteImeObject();
            }
            return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE,
                    "\0\u0003\0\0\u0001\u0003\u0003\0\0\0\u0001\u0004\u0002\u0004\u0003\u0208",
                    new Object[]{"start_", "end_", "value_"});
        }
        return (byte) 1;
    }

    @Override // com.torlelio.superapp.product.dpad.generated.RemoteImeObjectOrBuilder
    public int getEnd() {
        return this.end_;
    }

    @Override // com.torlelio.superapp.product.dpad.generated.RemoteImeObjectOrBuilder
    public int getStart() {
        return this.start_;
    }

    @Override // com.torlelio.superapp.product.dpad.generated.RemoteImeObjectOrBuilder
    public String getValue() {
        return this.value_;
    }

    @Override // com.torlelio.superapp.product.dpad.generated.RemoteImeObjectOrBuilder
    public ByteString getValueBytes() {
        return ByteString.copyFromUtf8(this.value_);
    }
}
