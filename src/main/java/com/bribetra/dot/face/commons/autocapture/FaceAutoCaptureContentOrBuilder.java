package com.bribetra.dot.face.commons.autocapture;

import com.google.protobuf.MessageLiteOrBuilder;
import com.bribetra.dot.core.Image;

/**
 * Read side shared by the message and its builder. getImage never returns null; use hasImage to
 * tell whether the image was set.
 */
public interface FaceAutoCaptureContentOrBuilder extends
        MessageLiteOrBuilder {

    /**
     * <code>int32 version = 1;</code>
     *
     * @return The version.
     */
    int getVersion();

    /**
     * @return Whether the image field is set.
     */
    boolean hasImage();

    /**
     * @return The image.
     */
    Image getImage();
}
