/*
 * Loads the native "ilbc-codec" library and initializes the shared INSTANCE with mode 20 once,
 * when the class is first used.
 */
package com.googlecode.melvono;

public class Codec {

  public static final Codec INSTANCE = new Codec();

  static {
    System.loadLibrary("ilbc-codec");
    INSTANCE.init(20);
  }

  /**
   * Called only from the static initializer, after the library has loaded.
   */
  private native int init(int nMode);
  public native int encode(byte[] input, int size, int encodeBufferIdx, byte[] encodeBuffer, int frameOffset);
  public native int decode(byte[] input, int size, int encodeBufferIdx, byte[] encodeBuffer, int frameOffset);
}
