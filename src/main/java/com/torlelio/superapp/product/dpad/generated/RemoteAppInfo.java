package com.torlelio.superapp.product.dpad.generated;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.GeneratedMessageLite;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

import com.google.protobuf.GeneratedMessageLite.MethodToInvoke;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Parser;
import com.google.protobuf.ByteString;
import com.google.protobuf.AbstractMessageLite;

public final class RemoteAppInfo extends GeneratedMessageLite implements RemoteAppInfoOrBuilder {
    public static final int APP_PACKAGE_FIELD_NUMBER = 12;

    private RemoteAppInfo() {
        super();

        appPackage_ = "";
    }

    @Override
    public String getAppPackage() {
        return this.appPackage_;
    }

    @Override
    public ByteString getAppPackageBytes() {
        return ByteString.copyFromUtf8(this.appPackage_);
    }

    private String appPackage_;

    /**
     * <pre>
     * package id
     * </pre>
     *
     * <code>string app_package = 12;</code>
     *
     * @param value The appPackage to set.
     */
    private void setAppPackage(
            String value) {
        Objects.requireNonNull(value);

        this.appPackage_ = value;
    }

    /**
     * <pre>
     * package id
     * </pre>
     *
     * <code>string app_package = 12;</code>
     */
    private void clearAppPackage() {
        this.appPackage_ = getDefaultInstance().getAppPackage();
    }

    /**
     * <pre>
     * package id
     * </pre>
     *
     * <code>string app_package = 12;</code>
     *
     * @param value The bytes for appPackage to set.
     */
    private void setAppPackageBytes(
            ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.appPackage_ = value.toStringUtf8();

    }


    public static RemoteAppInfo parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static RemoteAppInfo parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static RemoteAppInfo parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static RemoteAppInfo parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static RemoteAppInfo parseFrom(
            byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static RemoteAppInfo parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static RemoteAppInfo parseFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static RemoteAppInfo parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static RemoteAppInfo parseDelimitedFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static RemoteAppInfo parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static RemoteAppInfo parseFrom(
            CodedInputStream input)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static RemoteAppInfo parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }


    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(RemoteAppInfo prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends GeneratedMessageLite.Builder implements RemoteAppInfoOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        // The argument is ignored.
        public Builder(int ignored) {
            this();
        }

        @Override
        public String getAppPackage() {
            return ((RemoteAppInfo) instance).getAppPackage();
        }

        @Override
        public ByteString getAppPackageBytes() {
            return ((RemoteAppInfo) instance).getAppPackageBytes();
        }

        /**
         * <pre>
         * package id
         * </pre>
         *
         * <code>string app_package = 12;</code>
         *
         * @param value The appPackage to set.
         * @return This builder for chaining.
         */
        public Builder setAppPackage(
                String value) {


            copyOnWrite();
            ((RemoteAppInfo) instance).setAppPackage(value);
            return this;
        }

        /**
         * <pre>
         * package id
         * </pre>
         *
         * <code>string app_package = 12;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearAppPackage() {

            copyOnWrite();
            ((RemoteAppInfo) instance).clearAppPackage();
            return this;
        }

        /**
         * <pre>
         * package id
         * </pre>
         *
         * <code>string app_package = 12;</code>
         *
         * @param value The bytes for appPackage to set.
         * @return This builder for chaining.
         */
        public Builder setAppPackageBytes(
                ByteString value) {

            copyOnWrite();
            ((RemoteAppInfo) instance).setAppPackageBytes(value);
            return this;
        }
    }

    @Override
    public final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        // The requested operation is selected by the ordinal of the method constant.
        switch (method.ordinal()) {
            case 3: {
                return new RemoteAppInfo();
            }
            case 4: {
                return new Builder();
            }
            case 2: {
                Object[] objects = new Object[]{
                        "appPackage_",
                };
                String info =
                        "\u0000\u0001\u0000\u0000\f\f\u0001\u0000\u0000\u0000\f\u0208"
                                + "";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case 5: {
                return DEFAULT_INSTANCE;
            }
            case 6: {
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (RemoteAppInfo.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case 0: {
                return (byte) 1;
            }
        }
        throw null;
    }


    private static final RemoteAppInfo DEFAULT_INSTANCE;

    public static RemoteAppInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        DEFAULT_INSTANCE = new RemoteAppInfo();
        GeneratedMessageLite.registerDefaultInstance(
                RemoteAppInfo.class, DEFAULT_INSTANCE);
    }

    public static RemoteAppInfo defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser PARSER;

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static void setAppPackageBytesOf(RemoteAppInfo remoteAppInfo, ByteString bytes) {
        remoteAppInfo.setAppPackageBytes(bytes);
    }

    public static void setAppPackageOf(RemoteAppInfo remoteAppInfo, String value) {
        remoteAppInfo.setAppPackage(value);
    }

    public static void clearAppPackageOf(RemoteAppInfo remoteAppInfo) {
        remoteAppInfo.clearAppPackage();
    }
}
