/*
 * A background music player service driven by start intents with a "command" extra: next,
 * previous, pause, play, stop or prepare. Playlist, current index, play state and the UI Handler
 * are static, so other classes set them before starting the service and read them while it runs.
 * Track changes go through prepareTrack, which sets the data source and prepares asynchronously;
 * the prepared and completion listeners finish the work. The handler gets message 5 when loading
 * starts and 3 when the play state changes, so it must be set before any command that plays or
 * prepares.
 */
package com.midenix.browser.robot.action;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

import com.midenix.browser.robot.util.MusicItem;

import java.io.IOException;
import java.util.ArrayList;

public class WidgetMusicService extends Service {

	/**
	 * Index into playlist of the track being played or prepared.
	 */
	private static int currentIndex = 0;
	MediaPlayer mediaPlayer;
	private PowerManager.WakeLock wakeLock;

	/**
	 * 1 while playing and 0 after pause. play and onTrackStarted set it to 1.
	 */
	static int playState = 0;
	static boolean initialized = true;
	/**
	 * A raw list whose elements are cast to MusicItem in prepareTrack.
	 */
	private static ArrayList playlist = new ArrayList();
	static Handler handler;

	public static void setCurrentIndex(int index) {
		currentIndex = index;
	}

	public static void setHandler(Handler newHandler) {
		handler = newHandler;
	}

	public static void setPlaylist(ArrayList newPlaylist) {
		playlist = newPlaylist;
	}

	public static boolean isInitialized() {
		return initialized;
	}

	public static Handler getHandler() {
		return handler;
	}

	public static ArrayList getPlaylist() {
		return playlist;
	}

	public static int getCurrentIndex() {
		return currentIndex;
	}

	public static int getPlayState() {
		return playState;
	}

	public static void setPlayState(int state) {
		playState = state;
	}

	/** True from prepareTrack until the player reports the track prepared. */
	private static boolean loading = false;
	/**
	 * A static copy of the instance's player, so the static getCurrentPosition can reach it. It
	 * returns 0 until onCreate has run.
	 */
	private static MediaPlayer player;

	public static boolean isLoading() {
		return loading;
	}

	public static int getCurrentPosition() {
		return player == null ? 0 : player.getCurrentPosition();
	}

	static void onTrackReady() {
		loading = false;
	}

	static void onTrackStarted() {
		playState = 1;
	}

	MediaPlayer.OnCompletionListener completionListener = new MusicCompletionListener(this);

	MediaPlayer.OnPreparedListener preparedListener = new MusicPreparedListener(this);

	/**
	 * The player must be idle here, so callers reset it first. An out-of-range currentIndex makes
	 * get throw IndexOutOfBoundsException, which none of these catches handle; onStartCommand's
	 * catch does.
	 */
	private void prepareTrack() {
		try {
			handler.sendEmptyMessage(5);
			loading = true;
			mediaPlayer.setDataSource(((MusicItem) playlist.get(currentIndex))
					.getPath());
			mediaPlayer.prepareAsync();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}
	}

	/**
	 * playState is set only if start succeeds. Message 3 tells the handler the state changed.
	 */
	private void play() {
		try {
			mediaPlayer.start();
			playState = 1;
			handler.sendEmptyMessage(3);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

	}

	private void pause() {
		mediaPlayer.pause();
		playState = 0;
		handler.sendEmptyMessage(3);
	}

	/**
	 * The index wraps at the end: index 4 of 5 tracks becomes 0. An empty playlist leaves the
	 * player reset with nothing prepared.
	 */
	public final void playNext() {
		mediaPlayer.reset();
		int size = playlist.size();
		if (size != 0) {
			currentIndex = ((currentIndex + 1 + size) % size);
			prepareTrack();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mediaPlayer = new MediaPlayer();
		player = mediaPlayer;
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnCompletionListener(this.completionListener);
		mediaPlayer.setOnPreparedListener(this.preparedListener);
		wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
				.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass()
						.getName());
		// Without reference counting, a single release undoes any number of acquire calls.
		wakeLock.setReferenceCounted(false);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			// A sticky restart delivers a null intent, which is ignored here.
			return START_STICKY;
		}
		if (mediaPlayer == null) {
			return START_STICKY;
		}
		try {
			String command = intent.getStringExtra("command");
			if ("next".equals(command)) {
				playNext();
			} else if ("previous".equals(command)) {
				// restart the current track unless it has only just begun
				if (mediaPlayer.getCurrentPosition() <= 2000) {
					// Within the first 2000 ms the previous track is prepared instead. Past that,
					// the current track is seeked to 0 and played.
					mediaPlayer.reset();
					int size = playlist.size();
					if (size != 0) {
						// Adding size before the modulo keeps the index non-negative: 0 with 5 tracks
						// gives 4.
						currentIndex = ((currentIndex - 1 + size) % size);
						prepareTrack();
					}
				} else {
					mediaPlayer.seekTo(0);
					play();
				}
			} else if ("pause".equals(command)) {
				pause();
			} else if ("play".equals(command)) {
				play();
			} else if ("stop".equals(command)) {
				try {
					pause();
				} finally {
					mediaPlayer.release();
					stopSelf();
				}
			} else if ("prepare".equals(command)) {
				// The "current" extra picks the track, and defaults to 0 when it is absent.
				currentIndex = intent.getIntExtra("current", 0);
				mediaPlayer.reset();
				prepareTrack();
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		// START_STICKY asks the system to restart the service after it is killed. The restart
		// delivers a null intent, which is handled at the top.
		return START_STICKY;
	}
}
