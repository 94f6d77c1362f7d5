/*
 * Keeps every MediaPlayer it starts in one static list so stopAll can stop and release them
 * together, and drives the vibrator through the system service.
 */
package com.ixbemex.api;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import com.ixbemex.application.AdjApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 提醒的铃声和震动，stopAll 停止全部
 */
public class AlertPlayer {

	/**
	 * Guarded by the class lock: the only methods that touch it are synchronized.
	 */
	private static final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	/** 循环播放，直到 stopAll */
	public static void playRingtone(Uri uri) {
		playRingtone(uri, true);
	}

	/**
	 * MediaPlayer.create returns null when the sound can't be prepared; that case plays nothing
	 * and adds nothing. A player that is not looping stays in the list after it finishes, until
	 * stopAll releases it.
	 */
	public static synchronized void playRingtone(Uri uri, boolean loop) {
		MediaPlayer player = MediaPlayer.create(AdjApplication.getInstance(), uri);
		if (player == null) {
			return;
		}
		player.setLooping(loop);
		player.start();
		players.add(player);
	}

	/** 播放一次 */
	public static void playSound(Uri uri) {
		playRingtone(uri, false);
	}

	public static void playDefaultRingtone() {
		playRingtone(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
	}

	public static void playDefaultSound() {
		playSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
	}

	/** 震动一秒、停一秒，反复，直到 stopVibrate */
	public static void vibrate() {
		// The pattern waits one second and then vibrates for one second; repeat index 0 restarts
		// from the first entry, so it runs until cancel is called.
		getVibrator().vibrate(new long[] { 1000, 1000 }, 0);
	}

	public static void stopVibrate() {
		getVibrator().cancel();
	}

	/**
	 * Stops and releases every player started since the last call, then clears the list so
	 * released players are never touched again; vibration is cancelled too.
	 */
	public static synchronized void stopAll() {
		for (MediaPlayer player : players) {
			player.stop();
			player.release();
		}
		players.clear();
		stopVibrate();
	}

	private static Vibrator getVibrator() {
		return (Vibrator) AdjApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
	}
}
