/*
 * Carries one captured audio buffer, its used length and frequency.
 */
package app.audio;

public final class AudioFrame
{
  public byte[] data;
  public int length;
  public double frequency;
}
