package com.bribetra.dot.lifecycle;

/**
 * Turns raw frame bytes into a DecodedFrame.
 */
public interface FrameDecoder {

    DecodedFrame decode(byte[] frame);
}
