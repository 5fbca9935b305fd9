/*
 * Asks other media players to pause while a call runs and releases that hold afterwards.
 * pauseExternalMusic makes three attempts in order: a music-service command broadcast, a transient
 * audio focus request, and a background thread that maps the command to a media key code.
 * resumeExternalMusic only abandons the focus, which both sides handle with a null listener so the
 * pair matches.
 */
package com.solnonia.pt.voip.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.solnonia.pt.voip.utility.Lvoip;

public class MusicControl {

	/**
	 * Action and extra keys for the broadcast sent by pauseByBroadcast; the CMD values are the
	 * command strings carried in that extra.
	 */
	public static final String SERVICECMD = "com.android.music.musicservicecommand";
	public static final String CMDNAME = "command";
	public static final String CMDTOGGLEPAUSE = "togglepause";
	public static final String CMDSTOP = "stop";
	public static final String CMDPAUSE = "pause";
	public static final String CMDPREVIOUS = "previous";
	public static final String CMDNEXT = "next";

	public MusicControl() {
	}

	private static void pauseByRequestAudioFocus(Context context) {		
		if (context == null) {
			return;
		}
		AudioManager am = (AudioManager) context
				.getSystemService(android.content.Context.AUDIO_SERVICE);
		// AUDIOFOCUS_GAIN_TRANSIENT marks the loss as temporary for other apps, so players that
		// honour focus pause rather than stop; the request result is not checked.
		am.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
	}

	private static void resumeAbandonAudioFocus(Context context) {		
		if (context == null) {
			return;
		}
		AudioManager am = (AudioManager) context
				.getSystemService(android.content.Context.AUDIO_SERVICE);
		// Passing null matches the null listener used when requesting, so this releases that same
		// focus request.
		am.abandonAudioFocus(null);
	}

	private static void pauseByBroadcast(Context context, String runcommand) {		
		try {
			Lvoip.d("runcommand = " + runcommand);
			if (context == null || runcommand == null) {
				return;
			}
			AudioManager am = (AudioManager) context
					.getSystemService(android.content.Context.AUDIO_SERVICE);

			boolean isOtherMusicPlaying = am.isMusicActive();

			// The broadcast goes out only while some audio is playing, except for toggle-pause,
			// which is sent regardless; for example, "pause" with nothing playing sends nothing.
			if (isOtherMusicPlaying || runcommand.equals(CMDTOGGLEPAUSE)) {
				Intent intent = new Intent(SERVICECMD);
				intent.putExtra(CMDNAME, runcommand);
				context.sendBroadcast(intent);
				Lvoip.d("context.sendBroadcast");
			}
		} catch (Exception e) {
			Lvoip.e(e);
		}
	}

	// Intentionally does nothing.
	private static void sendVKeyDelay(int delay) {
	}

	private static void pauseByFrameworkCommand(final Context context,
			final String runcommand) {
		// A new thread starts on every call and ends after a single check.
		Thread t = new Thread(new Runnable() {
			@Override
			@SuppressLint("InlinedApi")
			public void run() {
				try {
					if (context == null || runcommand == null) {
						return;
					}
					AudioManager am = (AudioManager) context
							.getSystemService(android.content.Context.AUDIO_SERVICE);
					boolean isOtherMusicPlaying = am.isMusicActive();
					if (isOtherMusicPlaying) {
						// This default stays for commands with no mapping below, such as
						// "togglepause"; "pause" and "stop" both map to the stop key.
						int KEYEVENT = KeyEvent.KEYCODE_MEDIA_CLOSE;
						if (runcommand.equals(CMDPAUSE)
								|| runcommand.equals(CMDSTOP)) {
							KEYEVENT = KeyEvent.KEYCODE_MEDIA_STOP;
						} else if (runcommand.equals(CMDPREVIOUS)) {
							KEYEVENT = KeyEvent.KEYCODE_MEDIA_PREVIOUS;
						} else if (runcommand.equals(CMDNEXT)) {
							KEYEVENT = KeyEvent.KEYCODE_MEDIA_NEXT;
						}

						Lvoip.d("sendVKeyDelay = " + KEYEVENT);
						sendVKeyDelay(KEYEVENT);
					}
				} catch (Exception e) {
					Lvoip.e(e);
				}
			}
		});
		t.start();
	}

	/**
	 * A null context makes all three steps return without acting.
	 */
	public static void pauseExternalMusic(Context context) {
		pauseByBroadcast(context, CMDPAUSE);
		pauseByRequestAudioFocus(context);
		pauseByFrameworkCommand(context, CMDPAUSE);
	}

	public static void resumeExternalMusic(Context context) {
		resumeAbandonAudioFocus(context);
	}
}
