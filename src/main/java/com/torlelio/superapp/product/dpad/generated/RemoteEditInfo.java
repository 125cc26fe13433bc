package com.torlelio.superapp.product.dpad.generated;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

/** One edit of a batch: the text and selection the TV's text field should hold. */
public final class RemoteEditInfo extends GeneratedMessageLite<RemoteEditInfo, RemoteEditInfo.Builder> implements com.google.protobuf.MessageLiteOrBuilder {
    private static final RemoteEditInfo DEFAULT_INSTANCE;
    private static volatile Parser<RemoteEditInfo> PARSER;
    private int insert_;
    private RemoteImeObject textFieldStatus_;

    static {
        DEFAULT_INSTANCE = new RemoteEditInfo();
        GeneratedMessageLite.registerDefaultInstance(RemoteEditInfo.class, DEFAULT_INSTANCE);
    }

    private RemoteEditInfo() {
    }

    public int getInsert() {
        return insert_;
    }

    public RemoteImeObject getTextFieldStatus() {
        return textFieldStatus_ == null ? RemoteImeObject.getDefaultInstance() : textFieldStatus_;
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<RemoteEditInfo, Builder> implements com.google.protobuf.MessageLiteOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setInsert(int value) {
            copyOnWrite();
            instance.insert_ = value;
            return this;
        }

        public Builder setTextFieldStatus(RemoteImeObject value) {
            copyOnWrite();
            instance.textFieldStatus_ = java.util.Objects.requireNonNull(value);
            return this;
        }
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new RemoteEditInfo();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0004\u0002\t",
                        new Object[]{"insert_", "textFieldStatus_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<RemoteEditInfo> parser = PARSER;
                if (parser == null) {
                    synchronized (RemoteEditInfo.class) {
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
