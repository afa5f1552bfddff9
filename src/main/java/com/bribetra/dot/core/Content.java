package com.bribetra.dot.core;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Protobuf message with token, iv, schema version and bytes.
 */
public final class Content extends
    GeneratedMessageLite<Content, Content.Builder> implements
    ContentOrBuilder {

    public static final int BYTES_FIELD_NUMBER = 4;
    public static final int IV_FIELD_NUMBER = 2;
    public static final int SCHEMAVERSION_FIELD_NUMBER = 3;
    public static final int TOKEN_FIELD_NUMBER = 1;

    private static volatile Parser<Content> PARSER;

    private static final Content DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new Content();
        GeneratedMessageLite.registerDefaultInstance(
            Content.class, DEFAULT_INSTANCE);
    }

    private ByteString token_ = ByteString.EMPTY;
    private ByteString iv_ = ByteString.EMPTY;
    private int schemaVersion_;
    private ByteString bytes_ = ByteString.EMPTY;

    private Content() {
    }

    private void clearBytes() {

        bytes_ = getDefaultInstance().getBytes();
    }

    private void clearIv() {

        iv_ = getDefaultInstance().getIv();
    }

    private void clearSchemaVersion() {

        schemaVersion_ = 0;
    }

    private void clearToken() {

        token_ = getDefaultInstance().getToken();
    }

    public static Content getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(Content prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static Content parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Content parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Content parseFrom(
        byte[] data)
        throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Content parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Content parseFrom(InputStream input)
        throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Content parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Content parseFrom(CodedInputStream input)
        throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Content parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Content parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Content parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Content parseDelimitedFrom(InputStream input)
        throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static Content parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Parser<Content> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setBytes(
        ByteString value) {
        Class<?> valueClass = value.getClass();

        bytes_ = value;
    }

    private void setIv(
        ByteString value) {
        Class<?> valueClass = value.getClass();

        iv_ = value;
    }

    private void setSchemaVersion(int value) {

        schemaVersion_ = value;
    }

    private void setToken(
        ByteString value) {
        Class<?> valueClass = value.getClass();

        token_ = value;
    }

    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Content();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[]{
                    "token_",
                    "iv_",
                    "schemaVersion_",
                    "bytes_",
                };
                String info =
                    "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\n\u0002\n" +
                        "\u0003\u0004\u0004\n";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<Content> parser = PARSER;
                if (parser == null) {
                    synchronized (Content.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                new DefaultInstanceBasedParser<Content>(
                                    DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return (byte) 1;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
        }
        throw new UnsupportedOperationException();
    }

    /**
     * <code>bytes bytes = 4;</code>
     */
    @Override
    public ByteString getBytes() {
        return bytes_;
    }

    /**
     * <code>bytes iv = 2;</code>
     */
    @Override
    public ByteString getIv() {
        return iv_;
    }

    /**
     * <code>int32 schemaVersion = 3;</code>
     */
    @Override
    public int getSchemaVersion() {
        return schemaVersion_;
    }

    /**
     * <code>bytes token = 1;</code>
     */
    @Override
    public ByteString getToken() {
        return token_;
    }

    /**
     * Builder for {@link Content}.
     */
    public static final class Builder extends
        GeneratedMessageLite.Builder<
            Content, Builder> implements
        ContentOrBuilder {
        // Construct using com.bribetra.dot.core.Content.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        /**
         * <code>bytes bytes = 4;</code>
         */
        public Builder clearBytes() {
            copyOnWrite();
            instance.clearBytes();
            return this;
        }

        /**
         * <code>bytes iv = 2;</code>
         */
        public Builder clearIv() {
            copyOnWrite();
            instance.clearIv();
            return this;
        }

        /**
         * <code>int32 schemaVersion = 3;</code>
         */
        public Builder clearSchemaVersion() {
            copyOnWrite();
            instance.clearSchemaVersion();
            return this;
        }

        /**
         * <code>bytes token = 1;</code>
         */
        public Builder clearToken() {
            copyOnWrite();
            instance.clearToken();
            return this;
        }

        /**
         * <code>bytes bytes = 4;</code>
         */
        @Override
        public ByteString getBytes() {
            return instance.getBytes();
        }

        /**
         * <code>bytes iv = 2;</code>
         */
        @Override
        public ByteString getIv() {
            return instance.getIv();
        }

        /**
         * <code>int32 schemaVersion = 3;</code>
         */
        @Override
        public int getSchemaVersion() {
            return instance.getSchemaVersion();
        }

        /**
         * <code>bytes token = 1;</code>
         */
        @Override
        public ByteString getToken() {
            return instance.getToken();
        }

        /**
         * <code>bytes bytes = 4;</code>
         */
        public Builder setBytes(ByteString value) {
            copyOnWrite();
            instance.setBytes(value);
            return this;
        }

        /**
         * <code>bytes iv = 2;</code>
         */
        public Builder setIv(ByteString value) {
            copyOnWrite();
            instance.setIv(value);
            return this;
        }

        /**
         * <code>int32 schemaVersion = 3;</code>
         */
        public Builder setSchemaVersion(int value) {
            copyOnWrite();
            instance.setSchemaVersion(value);
            return this;
        }

        /**
         * <code>bytes token = 1;</code>
         */
        public Builder setToken(ByteString value) {
            copyOnWrite();
            instance.setToken(value);
            return this;
        }
    }
}
