/*
 * Read access to an image message's bytes, implemented by both the message and its builder.
 */
package com.bribetra.dot.core;

public interface ImageOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  com.google.protobuf.ByteString getBytes();
}
