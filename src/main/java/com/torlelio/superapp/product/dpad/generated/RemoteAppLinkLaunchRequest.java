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

public final class RemoteAppLinkLaunchRequest extends GeneratedMessageLite implements RemoteAppLinkLaunchRequestOrBuilder {
    public static final int APP_LINK_FIELD_NUMBER = 1;

    private RemoteAppLinkLaunchRequest() {
        super();

        appLink_ = "";
    }

    @Override
    public String getAppLink() {
        return this.appLink_;
    }

    @Override
    public ByteString getAppLinkBytes() {
        return ByteString.copyFromUtf8(this.appLink_);
    }

    private String appLink_;

    /**
     * <code>string app_link = 1;</code>
     *
     * @param value The appLink to set.
     */
    private void setAppLink(
            String value) {
        Objects.requireNonNull(value);

        this.appLink_ = value;
    }

    /**
     * <code>string app_link = 1;</code>
     */
    private void clearAppLink() {
        this.appLink_ = getDefaultInstance().getAppLink();
    }

    /**
     * <code>string app_link = 1;</code>
     *
     * @param value The bytes for appLink to set.
     */
    private void setAppLinkBytes(
            ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.appLink_ = value.toStringUtf8();

    }


    public static RemoteAppLinkLaunchRequest parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static RemoteAppLinkLaunchRequest parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static RemoteAppLinkLaunchRequest parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static RemoteAppLinkLaunchRequest parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static RemoteAppLinkLaunchRequest parseFrom(
            byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static RemoteAppLinkLaunchRequest parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static RemoteAppLinkLaunchRequest parseFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static RemoteAppLinkLaunchRequest parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static RemoteAppLinkLaunchRequest parseDelimitedFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static RemoteAppLinkLaunchRequest parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static RemoteAppLinkLaunchRequest parseFrom(
            CodedInputStream input)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static RemoteAppLinkLaunchRequest parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }


    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(RemoteAppLinkLaunchRequest prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends GeneratedMessageLite.Builder implements RemoteAppLinkLaunchRequestOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        // The argument is ignored.
        public Builder(int ignored) {
            this();
        }

        @Override
        public String getAppLink() {
            return ((RemoteAppLinkLaunchRequest) instance).getAppLink();
        }

        @Override
        public ByteString getAppLinkBytes() {
            return ((RemoteAppLinkLaunchRequest) instance).getAppLinkBytes();
        }

        /**
         * <code>string app_link = 1;</code>
         *
         * @param value The appLink to set.
         * @return This builder for chaining.
         */
        public Builder setAppLink(
                String value) {


            copyOnWrite();
            ((RemoteAppLinkLaunchRequest) instance).setAppLink(value);
            return this;
        }

        /**
         * <code>string app_link = 1;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearAppLink() {

            copyOnWrite();
            ((RemoteAppLinkLaunchRequest) instance).clearAppLink();
            return this;
        }

        /**
         * <code>string app_link = 1;</code>
         *
         * @param value The bytes for appLink to set.
         * @return This builder for chaining.
         */
        public Builder setAppLinkBytes(
                ByteString value) {

            copyOnWrite();
            ((RemoteAppLinkLaunchRequest) instance).setAppLinkBytes(value);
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
                return new RemoteAppLinkLaunchRequest();
            }
            case 4: {
                return new Builder();
            }
            case 2: {
                Object[] objects = new Object[]{
                        "appLink_",
                };
                String info =
                        "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u0208"
                                + "";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case 5: {
                return DEFAULT_INSTANCE;
            }
            case 6: {
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (RemoteAppLinkLaunchRequest.class) {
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


    private static final RemoteAppLinkLaunchRequest DEFAULT_INSTANCE;

    public static RemoteAppLinkLaunchRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        DEFAULT_INSTANCE = new RemoteAppLinkLaunchRequest();
        GeneratedMessageLite.registerDefaultInstance(
                RemoteAppLinkLaunchRequest.class, DEFAULT_INSTANCE);
    }

    public static RemoteAppLinkLaunchRequest defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser PARSER;

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static void setAppLinkBytesOf(RemoteAppLinkLaunchRequest remoteAppLinkLaunchRequest, ByteString bytes) {
        remoteAppLinkLaunchRequest.setAppLinkBytes(bytes);
    }

    public static void setAppLinkOf(RemoteAppLinkLaunchRequest remoteAppLinkLaunchRequest, String value) {
        remoteAppLinkLaunchRequest.setAppLink(value);
    }

    public static void clearAppLinkOf(RemoteAppLinkLaunchRequest remoteAppLinkLaunchRequest) {
        remoteAppLinkLaunchRequest.clearAppLink();
    }
}
