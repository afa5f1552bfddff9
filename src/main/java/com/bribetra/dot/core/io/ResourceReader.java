/*
 * Contract for loading a resource identified by an integer ID as raw bytes.
 */
package com.bribetra.dot.core.io;

public interface ResourceReader {

    byte[] read(int resourceId);

}
