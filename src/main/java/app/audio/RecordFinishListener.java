package app.audio;

/**
 * Notified when a recording has been completed.
 */
public abstract interface RecordFinishListener
{
  public abstract void onAudioRecordedFinish();
}
