package app.audio;

/**
 * Receives playback progress for a path, with the elapsed time already formatted.
 */
public abstract interface PlayProgressListener {
	public abstract void onPlayAudio(String txId, String startTime);
	public abstract void onAudioPlayFinish(String txId);
}
