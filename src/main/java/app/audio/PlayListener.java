package app.audio;

/**
 * Receives playback progress and the end of playback for a message id.
 */
public abstract interface PlayListener
{
  public abstract void onPlayAudio(String txId);

  public abstract void onAudioPlayFinish(String txId);
}
