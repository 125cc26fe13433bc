package com.torlelio.superapp.product.dpad.generated;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

import java.util.Objects;

/** Envelope of the remote session: each message carries one of its parts. */
public final class RemoteMessage extends GeneratedMessageLite<RemoteMessage, RemoteMessage.Builder> implements RemoteMessageOrBuilder {
    private static final RemoteMessage DEFAULT_INSTANCE;
    private static volatile Parser<RemoteMessage> PARSER;
    private RemoteConfigure remoteConfigure_;
    private RemoteSetActive remoteSetActive_;
    private RemotePingRequest remotePingRequest_;
    private RemotePingResponse remotePingResponse_;
    private RemoteKeyInject remoteKeyInject_;
    private RemoteImeKeyInject remoteImeKeyInject_;
    private RemoteImeBatchEdit remoteImeBatchEdit_;
    private RemoteImeShowRequest remoteImeShowRequest_;
    private RemoteStart remoteStart_;
    private RemoteSetVolumeLevel remoteSetVolumeLevel_;
    private RemoteAppLinkLaunchRequest remoteAppLinkLaunchRequest_;

    static {
        DEFAULT_INSTANCE = new RemoteMessage();
        GeneratedMessageLite.registerDefaultInstance(RemoteMessage.class, DEFAULT_INSTANCE);
    }

    private RemoteMessage() {
    }

    @Override
    public boolean hasRemoteConfigure() {
        return remoteConfigure_ != null;
    }

    @Override
    public RemoteConfigure getRemoteConfigure() {
        return remoteConfigure_ == null ? RemoteConfigure.getDefaultInstance() : remoteConfigure_;
    }

    @Override
    public boolean hasRemoteSetActive() {
        return remoteSetActive_ != null;
    }

    @Override
    public RemoteSetActive getRemoteSetActive() {
        return remoteSetActive_ == null ? RemoteSetActive.getDefaultInstance() : remoteSetActive_;
    }

    @Override
    public boolean hasRemotePingRequest() {
        return remotePingRequest_ != null;
    }

    @Override
    public RemotePingRequest getRemotePingRequest() {
        return remotePingRequest_ == null ? RemotePingRequest.getDefaultInstance() : remotePingRequest_;
    }

    @Override
    public boolean hasRemotePingResponse() {
        return remotePingResponse_ != null;
    }

    @Override
    public RemotePingResponse getRemotePingResponse() {
        return remotePingResponse_ == null ? RemotePingResponse.getDefaultInstance() : remotePingResponse_;
    }

    @Override
    public boolean hasRemoteKeyInject() {
        return remoteKeyInject_ != null;
    }

    @Override
    public RemoteKeyInject getRemoteKeyInject() {
        return remoteKeyInject_ == null ? RemoteKeyInject.getDefaultInstance() : remoteKeyInject_;
    }

    @Override
    public boolean hasRemoteImeKeyInject() {
        return remoteImeKeyInject_ != null;
    }

    @Override
    public RemoteImeKeyInject getRemoteImeKeyInject() {
        return remoteImeKeyInject_ == null ? RemoteImeKeyInject.getDefaultInstance() : remoteImeKeyInject_;
    }

    @Override
    public boolean hasRemoteImeBatchEdit() {
        return remoteImeBatchEdit_ != null;
    }

    @Override
    public RemoteImeBatchEdit getRemoteImeBatchEdit() {
        return remoteImeBatchEdit_ == null ? RemoteImeBatchEdit.getDefaultInstance() : remoteImeBatchEdit_;
    }

    @Override
    public boolean hasRemoteImeShowRequest() {
        return remoteImeShowRequest_ != null;
    }

    @Override
    public RemoteImeShowRequest getRemoteImeShowRequest() {
        return remoteImeShowRequest_ == null ? RemoteImeShowRequest.getDefaultInstance() : remoteImeShowRequest_;
    }

    @Override
    public boolean hasRemoteStart() {
        return remoteStart_ != null;
    }

    @Override
    public RemoteStart getRemoteStart() {
        return remoteStart_ == null ? RemoteStart.getDefaultInstance() : remoteStart_;
    }

    @Override
    public boolean hasRemoteSetVolumeLevel() {
        return remoteSetVolumeLevel_ != null;
    }

    @Override
    public RemoteSetVolumeLevel getRemoteSetVolumeLevel() {
        return remoteSetVolumeLevel_ == null ? RemoteSetVolumeLevel.getDefaultInstance() : remoteSetVolumeLevel_;
    }

    @Override
    public boolean hasRemoteAppLinkLaunchRequest() {
        return remoteAppLinkLaunchRequest_ != null;
    }

    @Override
    public RemoteAppLinkLaunchRequest getRemoteAppLinkLaunchRequest() {
        return remoteAppLinkLaunchRequest_ == null ? RemoteAppLinkLaunchRequest.getDefaultInstance() : remoteAppLinkLaunchRequest_;
    }

    public static RemoteMessage parseDelimitedFrom(java.io.InputStream input) throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<RemoteMessage, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setRemoteConfigure(RemoteConfigure value) {
            copyOnWrite();
            instance.remoteConfigure_ = Objects.requireNonNull(value);
            return this;
        }

        public Builder setRemoteSetActive(RemoteSetActive value) {
            copyOnWrite();
            instance.remoteSetActive_ = Objects.requireNonNull(value);
            return this;
        }

        public Builder setRemotePingRequest(RemotePingRequest value) {
            copyOnWrite();
            instance.remotePingRequest_ = Objects.requireNonNull(value);
            return this;
        }

        public Builder setRemotePingResponse(RemotePingResponse value) {
            copyOnWrite();
            instance.remotePingResponse_ = Objects.requireNonNull(value);
            return this;
        }

        public Builder setRemoteKeyInject(RemoteKeyInject value) {
            copyOnWrite();
            instance.remoteKeyInject_ = Objects.requireNonNull(value);
            return this;
        }

        public Builder setRemoteImeBatchEdit(RemoteImeBatchEdit value) {
            copyOnWrite();
            instance.remoteImeBatchEdit_ = Objects.requireNonNull(value);
            return this;
        }

        public Builder setRemoteImeShowRequest(RemoteImeShowRequest value) {
            copyOnWrite();
            instance.remoteImeShowRequest_ = Objects.requireNonNull(value);
            return this;
        }

        public Builder setRemoteStart(RemoteStart value) {
            copyOnWrite();
            instance.remoteStart_ = Objects.requireNonNull(value);
            return this;
        }

        public Builder setRemoteSetVolumeLevel(RemoteSetVolumeLevel value) {
            copyOnWrite();
            instance.remoteSetVolumeLevel_ = Objects.requireNonNull(value);
            return this;
        }

        public Builder setRemoteAppLinkLaunchRequest(RemoteAppLinkLaunchRequest value) {
            copyOnWrite();
            instance.remoteAppLinkLaunchRequest_ = Objects.requireNonNull(value);
            return this;
        }
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new RemoteMessage();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u000b\u0000\u0000\u0001Z\u000b\u0000\u0000\u0000\u0001\t\u0002\t\b\t\t\t\n\t\u0014\t\u0015\t\u0016\t(\t2\tZ\t",
                        new Object[]{"remoteConfigure_", "remoteSetActive_", "remotePingRequest_", "remotePingResponse_", "remoteKeyInject_", "remoteImeKeyInject_", "remoteImeBatchEdit_", "remoteImeShowRequest_", "remoteStart_", "remoteSetVolumeLevel_", "remoteAppLinkLaunchRequest_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<RemoteMessage> parser = PARSER;
                if (parser == null) {
                    synchronized (RemoteMessage.class) {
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
