package com.torlelio.superapp.product.dpad.generated;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

/** The TV's keyboard state for one app: the app and its focused text field. */
public final class RemoteImeKeyInject extends GeneratedMessageLite<RemoteImeKeyInject, RemoteImeKeyInject.Builder> implements com.google.protobuf.MessageLiteOrBuilder {
    private static final RemoteImeKeyInject DEFAULT_INSTANCE;
    private static volatile Parser<RemoteImeKeyInject> PARSER;
    private RemoteAppInfo appInfo_;
    private RemoteTextFieldStatus textFieldStatus_;

    static {
        DEFAULT_INSTANCE = new RemoteImeKeyInject();
        GeneratedMessageLite.registerDefaultInstance(RemoteImeKeyInject.class, DEFAULT_INSTANCE);
    }

    private RemoteImeKeyInject() {
    }

    public boolean hasAppInfo() {
        return appInfo_ != null;
    }

    public RemoteAppInfo getAppInfo() {
        return appInfo_ == null ? RemoteAppInfo.getDefaultInstance() : appInfo_;
    }

    public boolean hasTextFieldStatus() {
        return textFieldStatus_ != null;
    }

    public RemoteTextFieldStatus getTextFieldStatus() {
        return textFieldStatus_ == null ? RemoteTextFieldStatus.getDefaultInstance() : textFieldStatus_;
    }

    public static RemoteImeKeyInject getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static final class Builder extends GeneratedMessageLite.Builder<RemoteImeKeyInject, Builder> implements com.google.protobuf.MessageLiteOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new RemoteImeKeyInject();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\t\u0002\t",
                        new Object[]{"appInfo_", "textFieldStatus_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<RemoteImeKeyInject> parser = PARSER;
                if (parser == null) {
                    synchronized (RemoteImeKeyInject.class) {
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
