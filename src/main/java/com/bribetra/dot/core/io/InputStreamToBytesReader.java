/*
 * Contract for reading a whole input stream into a byte array, failing with IOException.
 */
package com.bribetra.dot.core.io;

import java.io.IOException;
import java.io.InputStream;

public interface InputStreamToBytesReader {

    byte[] read(InputStream inputStream) throws IOException;

}
