package com.torlelio.superapp.product.dpad.generated;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

/** Who is at the other end of a remote session: model, vendor, app package and version. */
public final class RemoteDeviceInfo extends GeneratedMessageLite<RemoteDeviceInfo, RemoteDeviceInfo.Builder> implements com.google.protobuf.MessageLiteOrBuilder {
    private static final RemoteDeviceInfo DEFAULT_INSTANCE;
    private static volatile Parser<RemoteDeviceInfo> PARSER;
    private String model_ = "";
    private String vendor_ = "";
    private String packageName_ = "";
    private String appVersion_ = "";

    static {
        DEFAULT_INSTANCE = new RemoteDeviceInfo();
        GeneratedMessageLite.registerDefaultInstance(RemoteDeviceInfo.class, DEFAULT_INSTANCE);
    }

    private RemoteDeviceInfo() {
    }

    public String getModel() {
        return model_;
    }

    public String getVendor() {
        return vendor_;
    }

    public String getPackageName() {
        return packageName_;
    }

    public String getAppVersion() {
        return appVersion_;
    }

    public static RemoteDeviceInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(RemoteDeviceInfo prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<RemoteDeviceInfo, Builder> implements com.google.protobuf.MessageLiteOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setModel(String value) {
            copyOnWrite();
            instance.model_ = java.util.Objects.requireNonNull(value);
            return this;
        }

        public Builder setVendor(String value) {
            copyOnWrite();
            instance.vendor_ = java.util.Objects.requireNonNull(value);
            return this;
        }

        public Builder setPackageName(String value) {
            copyOnWrite();
            instance.packageName_ = java.util.Objects.requireNonNull(value);
            return this;
        }

        public Builder setAppVersion(String value) {
            copyOnWrite();
            instance.appVersion_ = java.util.Objects.requireNonNull(value);
            return this;
        }
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new RemoteDeviceInfo();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0004\u0000\u0000\u0001\u0006\u0004\u0000\u0000\u0000\u0001\u0208\u0002\u0208\u0005\u0208\u0006\u0208",
                        new Object[]{"model_", "vendor_", "packageName_", "appVersion_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<RemoteDeviceInfo> parser = PARSER;
                if (parser == null) {
                    synchronized (RemoteDeviceInfo.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
        }
        throw new UnsupportedOperationException();
    }
}
