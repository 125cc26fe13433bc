package com.torlelio.superapp.product.dpad.generated;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.Parser;

import java.util.List;

/** Text typed into the TV's focused field; the counters name the field version it applies to. */
public final class RemoteImeBatchEdit extends GeneratedMessageLite<RemoteImeBatchEdit, RemoteImeBatchEdit.Builder> implements com.google.protobuf.MessageLiteOrBuilder {
    private static final RemoteImeBatchEdit DEFAULT_INSTANCE;
    private static volatile Parser<RemoteImeBatchEdit> PARSER;
    private int imeCounter_;
    private int fieldCounter_;
    private Internal.ProtobufList<RemoteEditInfo> editInfo_ = emptyProtobufList();

    static {
        DEFAULT_INSTANCE = new RemoteImeBatchEdit();
        GeneratedMessageLite.registerDefaultInstance(RemoteImeBatchEdit.class, DEFAULT_INSTANCE);
    }

    private RemoteImeBatchEdit() {
    }

    public int getImeCounter() {
        return imeCounter_;
    }

    public int getFieldCounter() {
        return fieldCounter_;
    }

    public List<RemoteEditInfo> getEditInfoList() {
        return editInfo_;
    }

    public static RemoteImeBatchEdit getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<RemoteImeBatchEdit, Builder> implements com.google.protobuf.MessageLiteOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setImeCounter(int value) {
            copyOnWrite();
            instance.imeCounter_ = value;
            return this;
        }

        public Builder setFieldCounter(int value) {
            copyOnWrite();
            instance.fieldCounter_ = value;
            return this;
        }

        public Builder addEditInfo(RemoteEditInfo value) {
            copyOnWrite();
            if (!instance.editInfo_.isModifiable()) {
                instance.editInfo_ = mutableCopy(instance.editInfo_);
            }
            instance.editInfo_.add(java.util.Objects.requireNonNull(value));
            return this;
        }
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new RemoteImeBatchEdit();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0001\u0000\u0001\u0004\u0002\u0004\u0003\u001b",
                        new Object[]{"imeCounter_", "fieldCounter_", "editInfo_", RemoteEditInfo.class});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<RemoteImeBatchEdit> parser = PARSER;
                if (parser == null) {
                    synchronized (RemoteImeBatchEdit.class) {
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
