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

public final class RemoteSetVolumeLevel extends GeneratedMessageLite implements RemoteSetVolumeLevelOrBuilder {
    private static final RemoteSetVolumeLevel DEFAULT_INSTANCE;
    public static final int VOLUME_LEVEL_FIELD_NUMBER = 7;
    public static final int VOLUME_MAX_FIELD_NUMBER = 6;
    public static final int VOLUME_MUTED_FIELD_NUMBER = 8;
    private static volatile Parser PARSER;
    private int volumeLevel_;
    private int volumeMax_;
    private boolean volumeMuted_;

    public static final class Builder extends GeneratedMessageLite.Builder implements RemoteSetVolumeLevelOrBuilder {
        private Builder() {
            super(RemoteSetVolumeLevel.defaultInstanceForBuilder());
        }

        public Builder clearVolumeLevel() {
            copyOnWrite();
            RemoteSetVolumeLevel.clearVolumeLevelOf((RemoteSetVolumeLevel) this.instance);
            return this;
        }

        public Builder clearVolumeMax() {
            copyOnWrite();
            RemoteSetVolumeLevel.clearVolumeMaxOf((RemoteSetVolumeLevel) this.instance);
            return this;
        }

        public Builder clearVolumeMuted() {
            copyOnWrite();
            RemoteSetVolumeLevel.clearVolumeMutedOf((RemoteSetVolumeLevel) this.instance);
            return this;
        }

        @Override // com.torlelio.superapp.product.dpad.generated.RemoteSetVolumeLevelOrBuilder
        public int getVolumeLevel() {
            return ((RemoteSetVolumeLevel) this.instance).getVolumeLevel();
        }

        @Override // com.torlelio.superapp.product.dpad.generated.RemoteSetVolumeLevelOrBuilder
        public int getVolumeMax() {
            return ((RemoteSetVolumeLevel) this.instance).getVolumeMax();
        }

        @Override // com.torlelio.superapp.product.dpad.generated.RemoteSetVolumeLevelOrBuilder
        public boolean getVolumeMuted() {
            return ((RemoteSetVolumeLevel) this.instance).getVolumeMuted();
        }

        public Builder setVolumeLevel(int value) {
            copyOnWrite();
            RemoteSetVolumeLevel.setVolumeLevelOf((RemoteSetVolumeLevel) this.instance, value);
            return this;
        }

        public Builder setVolumeMax(int value) {
            copyOnWrite();
            RemoteSetVolumeLevel.setVolumeMaxOf((RemoteSetVolumeLevel) this.instance, value);
            return this;
        }

        public Builder setVolumeMuted(boolean value) {
            copyOnWrite();
            RemoteSetVolumeLevel.setVolumeMutedOf((RemoteSetVolumeLevel) this.instance, value);
            return this;
        }

        public Builder(int ignored) {
            this();
        }
    }

    static {
        RemoteSetVolumeLevel remoteSetVolumeLevel = new RemoteSetVolumeLevel();
        DEFAULT_INSTANCE = remoteSetVolumeLevel;
        GeneratedMessageLite.registerDefaultInstance(RemoteSetVolumeLevel.class, remoteSetVolumeLevel);
    }

    private RemoteSetVolumeLevel() {
    }

    private void clearVolumeLevel() {
        this.volumeLevel_ = 0;
    }

    private void clearVolumeMax() {
        this.volumeMax_ = 0;
    }

    private void clearVolumeMuted() {
        this.volumeMuted_ = false;
    }

    // Static accessors through which the Builder changes its instance.
    public static void clearVolumeLevelOf(RemoteSetVolumeLevel level) {
        level.clearVolumeLevel();
    }

    public static void clearVolumeMaxOf(RemoteSetVolumeLevel level) {
        level.clearVolumeMax();
    }

    public static void clearVolumeMutedOf(RemoteSetVolumeLevel level) {
        level.clearVolumeMuted();
    }

    public static void setVolumeLevelOf(RemoteSetVolumeLevel level, int value) {
        level.setVolumeLevel(value);
    }

    public static void setVolumeMaxOf(RemoteSetVolumeLevel level, int value) {
        level.setVolumeMax(value);
    }

    public static void setVolumeMutedOf(RemoteSetVolumeLevel level, boolean value) {
        level.setVolumeMuted(value);
    }

    public static RemoteSetVolumeLevel defaultInstanceForBuilder() {
        return DEFAULT_INSTANCE;
    }

    public static RemoteSetVolumeLevel getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static RemoteSetVolumeLevel parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setVolumeLevel(int value) {
        this.volumeLevel_ = value;
    }

    private void setVolumeMax(int value) {
        this.volumeMax_ = value;
    }

    private void setVolumeMuted(boolean value) {
        this.volumeMuted_ = value;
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
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\0\u0003\0\0\u0006\b\u0003\0\0\0\u0006\u000b\u0007\u000b\b\u0007", new Object[]{"volumeMax_", "volumeLevel_", "volumeMuted_"});
            case 3:
                return new RemoteSetVolumeLevel();
            case 4:
                return new Builder(0);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (RemoteSetVolumeLevel.class) {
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

    @Override // com.torlelio.superapp.product.dpad.generated.RemoteSetVolumeLevelOrBuilder
    public int getVolumeLevel() {
        return this.volumeLevel_;
    }

    @Override // com.torlelio.superapp.product.dpad.generated.RemoteSetVolumeLevelOrBuilder
    public int getVolumeMax() {
        return this.volumeMax_;
    }

    @Override // com.torlelio.superapp.product.dpad.generated.RemoteSetVolumeLevelOrBuilder
    public boolean getVolumeMuted() {
        return this.volumeMuted_;
    }

    public static Builder newBuilder(RemoteSetVolumeLevel remoteSetVolumeLevel) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(remoteSetVolumeLevel);
    }

    public static RemoteSetVolumeLevel parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, registry);
    }

    public static RemoteSetVolumeLevel parseFrom(InputStream inputStream, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, registry);
    }

    public static RemoteSetVolumeLevel parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, registry);
    }

    public static RemoteSetVolumeLevel parseFrom(byte[] data, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, registry);
    }

    public static RemoteSetVolumeLevel parseFrom(ByteString source) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, source);
    }

    public static RemoteSetVolumeLevel parseFrom(CodedInputStream input, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, registry);
    }

    public static RemoteSetVolumeLevel parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static RemoteSetVolumeLevel parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static RemoteSetVolumeLevel parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static RemoteSetVolumeLevel parseFrom(ByteString source, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, source, registry);
    }

    public static RemoteSetVolumeLevel parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
}
