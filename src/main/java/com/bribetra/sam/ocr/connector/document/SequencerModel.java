/*
 * Holds the bytes of a sequencer model and copies them into JNA native memory wrapped as a
 * ByteByReference.
 */
package com.bribetra.sam.ocr.connector.document;

import com.sun.jna.Memory;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.ByteByReference;

public final class SequencerModel {

  private final byte[] bytes;

  private SequencerModel(byte[] bytes) {
    if (bytes == null) {
      throw new IllegalArgumentException("'bytes' must not be null");
    }
    // An empty array is refused here, so toByteReference always allocates a block of at least one
    // byte.
    if (bytes.length == 0) {
      throw new IllegalArgumentException("'bytes.length' must not be 0");
    }
    this.bytes = bytes;
  }

  public byte[] getBytes() {
    return bytes;
  }

  @Override
  public String toString() {
    return "SequencerModel{bytes.length=" + bytes.length + '}';
  }

  /**
   * @param bytes Bytes of the sequencer model.
   *              Returns an instance of {@link SequencerModel} from the provided {@code byte[]}
   */
  public static SequencerModel of(byte[] bytes){
    return new SequencerModel(bytes);
  }

  public ByteByReference toByteReference() {
    // Each call allocates a new native block of bytes.length and copies the whole array into it
    // from offset 0.
    Pointer pointer = new Memory(bytes.length);
    pointer.write(0, bytes, 0, bytes.length);
    ByteByReference byteByReference = new ByteByReference();
    byteByReference.setPointer(pointer);
    return byteByReference;
  }
}
