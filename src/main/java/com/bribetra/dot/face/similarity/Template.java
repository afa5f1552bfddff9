/*
 * Serializable holder for the raw bytes of a face template together with its major and minor
 * format version; templates are built through of and read through the getters.
 */
package com.bribetra.dot.face.similarity;

import java.io.Serializable;

public final class Template implements Serializable {
  private final byte[] bytes;
  private final Version2 version;

  private Template(byte[] bytes, Version2 version) {
    this.bytes = bytes;
    this.version = version;
  }

  public static Template of(byte[] bytes, Version2 version) {
    return new Template(bytes, version);
  }

  /**
   * Returns the stored array itself, so changes made by the caller show up in this template.
   */
  public byte[] getBytes() {
    return this.bytes;
  }

  public Version2 getVersion() {
    return this.version;
  }

  @Override
  public String toString() {
    // Prints only the array length, not its contents, for example "Template{bytes.length=512,
    // version=Version{major=1, minor=2}}".
    return "Template{" +
        "bytes.length=" + bytes.length +
        ", version=" + version +
        '}';
  }

  /**
   * The major and minor numbers are exposed only through toString.
   */
  public static final class Version2 implements Serializable {
    private final int major;
    private final int minor;

    private Version2(int major, int minor) {
      this.major = major;
      this.minor = minor;
    }

    public static Version2 of2(int major, int minor) {
      return new Version2(major, minor);
    }

    @Override
    public final String toString() {
      return "Version" +
          "{" +
          "major=" + major +
          ", minor=" + minor +
          '}';
    }
  }
}
