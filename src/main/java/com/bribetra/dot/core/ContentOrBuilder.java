package com.bribetra.dot.core;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read-only accessors shared by the Content message and its builder.
 */
public interface ContentOrBuilder extends
    MessageLiteOrBuilder {

    /**
     * <code>bytes bytes = 4;</code>
     */
    ByteString getBytes();

    /**
     * <code>bytes iv = 2;</code>
     */
    ByteString getIv();

    /**
     * <code>int32 schemaVersion = 3;</code>
     */
    int getSchemaVersion();

    /**
     * <code>bytes token = 1;</code>
     */
    ByteString getToken();
}
