package com.bribetra.dot.face.commons.liveness.magnifeye;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.bribetra.dot.core.Image;
import com.bribetra.dot.core.ImageOrBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

public final class MagnifEyeLivenessContent extends GeneratedMessageLite<MagnifEyeLivenessContent, MagnifEyeLivenessContent.MagnifEyeLivenessContentBuilder> implements MagnifEyeLivenessContentOrBuilder {
    private static final MagnifEyeLivenessContent DEFAULT_INSTANCE = new MagnifEyeLivenessContent();
    public static final int IMAGES_FIELD_NUMBER = 2;
    private static volatile Parser<MagnifEyeLivenessContent> PARSER = null;
    public static final int VERSION_FIELD_NUMBER = 1;
    private Internal.ProtobufList<Image> images_ = emptyProtobufList();
    private int version_;

    private MagnifEyeLivenessContent() {
    }

    static {
        GeneratedMessageLite.registerDefaultInstance(MagnifEyeLivenessContent.class, DEFAULT_INSTANCE);
    }

    @Override
    public int getVersion() {
        return this.version_;
    }

    private void setVersion(int value) {
        this.version_ = value;
    }

    private void clearVersion() {
        this.version_ = 0;
    }

    @Override
    public List<Image> getImagesList() {
        return this.images_;
    }

    public List<? extends ImageOrBuilder> getImagesOrBuilderList() {
        return this.images_;
    }

    @Override
    public int getImagesCount() {
        return this.images_.size();
    }

    @Override
    public Image getImages(int index) {
        return this.images_.get(index);
    }

    public ImageOrBuilder getImagesOrBuilder(int index) {
        return this.images_.get(index);
    }

    private void ensureImagesIsMutable() {
        if (!this.images_.isModifiable()) {
            this.images_ = GeneratedMessageLite.mutableCopy(this.images_);
        }
    }

    private void setImages(int index, Image value) {
        value.getClass();
        ensureImagesIsMutable();
        this.images_.set(index, value);
    }

    private void addImages(Image value) {
        value.getClass();
        ensureImagesIsMutable();
        this.images_.add(value);
    }

    private void addImages(int index, Image value) {
        value.getClass();
        ensureImagesIsMutable();
        this.images_.add(index, value);
    }

    private void addAllImages(Iterable<? extends Image> values) {
        ensureImagesIsMutable();
        AbstractMessageLite.addAll(values, this.images_);
    }

    private void removeImages(int index) {
        ensureImagesIsMutable();
        this.images_.remove(index);
    }

    private void clearImages() {
        this.images_ = GeneratedMessageLite.emptyProtobufList();
    }

    public static MagnifEyeLivenessContent parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static MagnifEyeLivenessContent parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static MagnifEyeLivenessContent parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static MagnifEyeLivenessContent parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static MagnifEyeLivenessContent parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static MagnifEyeLivenessContent parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static MagnifEyeLivenessContent parseFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static MagnifEyeLivenessContent parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static MagnifEyeLivenessContent parseDelimitedFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static MagnifEyeLivenessContent parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static MagnifEyeLivenessContent parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static MagnifEyeLivenessContent parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static MagnifEyeLivenessContentBuilder newBuilder() {
        return (MagnifEyeLivenessContentBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static MagnifEyeLivenessContentBuilder newBuilder(MagnifEyeLivenessContent prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class MagnifEyeLivenessContentBuilder extends GeneratedMessageLite.Builder<MagnifEyeLivenessContent, MagnifEyeLivenessContentBuilder> implements MagnifEyeLivenessContentOrBuilder {
        private MagnifEyeLivenessContentBuilder() {
            super(MagnifEyeLivenessContent.DEFAULT_INSTANCE);
        }

        public final MagnifEyeLivenessContentBuilder setDefaultVersion() {
            copyOnWrite();
            this.instance.setVersion(1);
            return this;
        }

        public final MagnifEyeLivenessContentBuilder addImages(Image.Builder builder) {
            copyOnWrite();
            this.instance.addImages(builder.build());
            return this;
        }

        @Override
        public final int getVersion() {
            return this.instance.getVersion();
        }

        @Override
        public final List<Image> getImagesList() {
            return Collections.unmodifiableList(this.instance.getImagesList());
        }

        @Override
        public final int getImagesCount() {
            return this.instance.getImagesCount();
        }

        @Override
        public final Image getImages(int index) {
            return this.instance.getImages(index);
        }

    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new MagnifEyeLivenessContent();
            case NEW_BUILDER:
                return new MagnifEyeLivenessContentBuilder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0001\u0000\u0001\u0004\u0002\u001b", new Object[]{"version_", "images_", Image.class});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<MagnifEyeLivenessContent> parser = PARSER;
                if (parser == null) {
                    synchronized (MagnifEyeLivenessContent.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static MagnifEyeLivenessContent getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<MagnifEyeLivenessContent> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
