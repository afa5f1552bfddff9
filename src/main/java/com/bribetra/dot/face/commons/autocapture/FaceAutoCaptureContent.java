package com.bribetra.dot.face.commons.autocapture;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.bribetra.dot.core.Image;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class FaceAutoCaptureContent extends
        GeneratedMessageLite<FaceAutoCaptureContent, FaceAutoCaptureContent.ContentBuilder>
        implements FaceAutoCaptureContentOrBuilder {
    private FaceAutoCaptureContent() {
    }

    public static final int VERSION_FIELD_NUMBER = 1;
    private int version_;

    /**
     * <code>int32 version = 1;</code>
     *
     * @return The version.
     */
    @Override
    public int getVersion() {
        return version_;
    }

    /**
     * <code>int32 version = 1;</code>
     *
     * @param value The version to set.
     */
    private void setVersion(int value) {
        version_ = value;
    }

    /**
     * <code>int32 version = 1;</code>
     */
    private void clearVersion() {
        version_ = 0;
    }

    public static final int IMAGE_FIELD_NUMBER = 2;
    private Image image_;

    /**
     * @return Whether the image field is set.
     */
    @Override
    public boolean hasImage() {
        return image_ != null;
    }

    /**
     * @return The image, or the default instance when not set.
     */
    @Override
    public Image getImage() {
        return image_ == null ? Image.getDefaultInstance() : image_;
    }

    /**
     * @param value The image to set.
     */
    private void setImage(Image value) {
        value.getClass();
        image_ = value;
    }

    private void clearImage() {
        image_ = null;
    }

    /**
     * @param value The image to merge from.
     */
    private void mergeImage(Image value) {
        value.getClass();
        if (image_ != null &&
                image_ != Image.getDefaultInstance()) {
            image_ =
                    Image.newBuilder(image_).mergeFrom(value).buildPartial();
        } else {
            image_ = value;
        }
    }

    public static FaceAutoCaptureContent parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static FaceAutoCaptureContent parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static FaceAutoCaptureContent parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static FaceAutoCaptureContent parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static FaceAutoCaptureContent parseFrom(ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static FaceAutoCaptureContent parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static FaceAutoCaptureContent parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static FaceAutoCaptureContent parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static FaceAutoCaptureContent parseDelimitedFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static FaceAutoCaptureContent parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static FaceAutoCaptureContent parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static FaceAutoCaptureContent parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ContentBuilder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static ContentBuilder newBuilder(FaceAutoCaptureContent prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Builder for {@link FaceAutoCaptureContent}.
     */
    public static final class ContentBuilder extends
            GeneratedMessageLite.Builder<
                    FaceAutoCaptureContent, ContentBuilder>
            implements
            FaceAutoCaptureContentOrBuilder {
        // Construct using com.bribetra.dot.face.commons.autocapture.FaceAutoCaptureContent.newBuilder()
        private ContentBuilder() {
            super(DEFAULT_INSTANCE);
        }


        /**
         * <code>int32 version = 1;</code>
         *
         * @return The version.
         */
        @Override
        public int getVersion() {
            return instance.getVersion();
        }

        public final ContentBuilder setVersionToOne() {
            copyOnWrite();
            instance.setVersion(1);
            return this;
        }

        /**
         * @return Whether the image field is set.
         */
        @Override
        public boolean hasImage() {
            return instance.hasImage();
        }

        /**
         * @return The image.
         */
        @Override
        public Image getImage() {
            return instance.getImage();
        }

        public final ContentBuilder setImage(Image.Builder builder) {
            copyOnWrite();
            instance.setImage(builder.build());
            return this;
        }

    }

    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new FaceAutoCaptureContent();
            }
            case NEW_BUILDER: {
                return new ContentBuilder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[]{
                        "version_",
                        "image_",
                };
                String info =
                        "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0004\u0002" +
                                "\t";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<FaceAutoCaptureContent> parser = PARSER;
                if (parser == null) {
                    synchronized (FaceAutoCaptureContent.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<FaceAutoCaptureContent>(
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


    private static final FaceAutoCaptureContent DEFAULT_INSTANCE;

    static {
        FaceAutoCaptureContent defaultInstance = new FaceAutoCaptureContent();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
                FaceAutoCaptureContent.class, defaultInstance);
    }

    public static FaceAutoCaptureContent getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<FaceAutoCaptureContent> PARSER;

    public static com.google.protobuf.Parser<FaceAutoCaptureContent> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
