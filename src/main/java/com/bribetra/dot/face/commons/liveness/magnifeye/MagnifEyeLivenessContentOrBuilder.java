/*
 * Read-only view shared by the message and its builder: a version number and an indexed list of
 * images.
 */
package com.bribetra.dot.face.commons.liveness.magnifeye;

import com.google.protobuf.MessageLiteOrBuilder;
import com.bribetra.dot.core.Image;

import java.util.List;

public interface MagnifEyeLivenessContentOrBuilder extends MessageLiteOrBuilder {
    List<Image> getImagesList();

    Image getImages(int i);

    int getImagesCount();

    int getVersion();
}
