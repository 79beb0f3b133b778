/*
 * Tests the video player opened from the playlist, with Robolectric's ShadowMediaPlayer supplying
 * 60-second media for the three fixture paths. play is the shared setup: it reuses
 * LaunchAndPlaylistTest.openPlaylist, clicks a row, calls surfaceCreated on every registered
 * holder callback by hand, and idles so playback starts. The tests then drive the controls, next
 * and previous, swipes on the media controller and key events. They check the play position, the
 * stream volume, the static currentPosition and which activity starts next.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

public class PlayerTest extends AppTestCase {
	/**
	 * The player as the playlist opens it on row position, with its surface created.
	 */
	static VideoPlayerActivity play(int position) throws Exception {
		for (String path : new String[] { "/sdcard/Movies/beach.mp4", "/sdcard/Movies/city.mp4", "/data/forest.mp4" }) {
			// Each path gets a 60000 ms duration and no preparation delay, so preparing completes
			// as soon as the looper idles.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
		}
		PlaylistActivity playlist = LaunchAndPlaylistTest.openPlaylist();
		playlist.songList.performItemClick(playlist.songList.getChildAt(position), position, position);
		VideoPlayerActivity player = follow(VideoPlayerActivity.class);
		SurfaceHolder holder = player.videoSurface.getHolder();
		// The fake surface never reports creation by itself, so the player's callbacks are invoked
		// here before it can attach its display.
		for (SurfaceHolder.Callback callback : shadowOf(player.videoSurface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return player;
	}

	/**
	 * Sends one event straight to the view, stamped with the current uptime.
	 */
	static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void playsTheEntryAndShowsControlsOnTouch() throws Exception {
		VideoPlayerActivity player = play(1);
		assertEquals("city.mp4", player.titleView.getText().toString());
		assertTrue(player.mediaPlayer.isPlaying());
		assertEquals(DataSource.toDataSource("/sdcard/Movies/city.mp4"), shadowOf(player.mediaPlayer).getDataSource());
		// A tap shows both the controller and the static topBar; both hide again after about three
		// seconds, and 3100 ms leaves a margin past that.
		player.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals(View.VISIBLE, player.mediaController.getVisibility());
		assertEquals(View.VISIBLE, VideoPlayerActivity.topBar.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		assertEquals(View.GONE, player.mediaController.getVisibility());
		assertEquals(View.GONE, VideoPlayerActivity.topBar.getVisibility());
	}

	static int shownImage(View button) {
		return shadowOf(((android.widget.ImageButton) button).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void controlsActOnThePlayer() throws Exception {
		VideoPlayerActivity player = play(0);
		MediaController controls = player.mediaController;
		// After 2 s of a 60 s video the seek bar, on a 0..1000 scale, reads 2000 * 1000 / 60000 =
		// 33, and the labels read 1:00 total and 0:02 current.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		controls.show(3000);
		shadowOf(Looper.getMainLooper()).idle();
		SeekBar seekBar = (SeekBar) controls.findViewById(R.id.mediacontroller_progress);
		assertEquals(2000 * 1000 / 60000, seekBar.getProgress());
		assertEquals("1:00", ((android.widget.TextView) controls.findViewById(R.id.time)).getText().toString());
		assertEquals("0:02", ((android.widget.TextView) controls.findViewById(R.id.time_current)).getText().toString());
		controls.findViewById(R.id.pause).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(player.mediaPlayer.isPlaying());
		assertEquals(R.drawable.gzofpds3pmq0gl2r_ic_media_play, shownImage(controls.findViewById(R.id.pause)));
		// While paused, fast-forward adds 15000 ms and rewind takes off 5000 ms, for a net of
		// paused + 10000.
		int paused = player.getCurrentPosition();
		controls.findViewById(R.id.ffwd).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(paused + 15000, player.getCurrentPosition());
		controls.findViewById(R.id.rew).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(paused + 10000, player.getCurrentPosition());
		// A user change to 500 of 1000 seeks to half of 60000 ms, that is 30000.
		shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 500, true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(30000, player.getCurrentPosition());
		// Toggling full screen also swaps the button's icon to the shrink drawable.
		controls.findViewById(R.id.fullscreen).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(player.isFullScreen());
		assertEquals(R.drawable.gzofpds3pmq0gl2r_ic_media_fullscreen_shrink, shownImage(controls.findViewById(R.id.fullscreen)));
	}

	@Test
	public void nextAndPreviousMoveAlongThePlaylist() throws Exception {
		// Next from row 1 starts a new player for position 2 and finishes this one; two prev
		// clicks on the old controller then step the static currentPosition from 2 down to 0.
		VideoPlayerActivity player = play(1);
		player.mediaController.findViewById(R.id.next).performClick();
		assertEquals(2, follow(VideoPlayerActivity.class).getIntent().getIntExtra("position", -1));
		assertTrue(player.isFinishing());
		player.mediaController.findViewById(R.id.prev).performClick();
		player.mediaController.findViewById(R.id.prev).performClick();
		assertEquals(0, VideoPlayerActivity.currentPosition);
	}

	@Test
	public void nextAndPreviousStopAtTheEnds() throws Exception {
		// At the last row next leaves the position at 2; at row 0 prev leaves it at 0, and neither
		// starts an activity nor finishes the player.
		VideoPlayerActivity player = play(2);
		player.mediaController.findViewById(R.id.next).performClick();
		assertEquals(2, VideoPlayerActivity.currentPosition);
		VideoPlayerActivity.currentPosition = 0;
		player.mediaController.findViewById(R.id.prev).performClick();
		assertEquals(0, VideoPlayerActivity.currentPosition);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertFalse(player.isFinishing());
	}

	/**
	 * Presses at (200, 200), moves once by (dX, dY) and releases there; a positive dY is downward.
	 */
	static void swipe(View view, float dX, float dY) {
		touch(view, MotionEvent.ACTION_DOWN, 200, 200);
		touch(view, MotionEvent.ACTION_MOVE, 200 + dX, 200 + dY);
		touch(view, MotionEvent.ACTION_UP, 200 + dX, 200 + dY);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void swipesSeekAndChangeTheVolume() throws Exception {
		VideoPlayerActivity player = play(0);
		AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
		// Starting 2 s in at volume 5, a 150 px swipe left seeks back 500 ms to 1500 and a swipe
		// right forward to 2000. A 150 px swipe up raises the volume one step to 6, shown in the
		// player's toast, and a swipe down lowers it back to 5.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		swipe(player.mediaController, -150, 0);
		assertEquals(1500, player.getCurrentPosition());
		swipe(player.mediaController, 150, 0);
		assertEquals(2000, player.getCurrentPosition());
		swipe(player.mediaController, 0, -150);
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals("6", ((android.widget.TextView) player.toast.getView().findViewById(R.id.text)).getText().toString());
		swipe(player.mediaController, 0, 150);
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		player.onKeyDown(android.view.KeyEvent.KEYCODE_VOLUME_UP, null);
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void swipesClampTheSeekAndKeepTheVolumeOffTheEnds() throws Exception {
		VideoPlayerActivity player = play(0);
		AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// At 300 ms a backward swipe clamps at 0, and from 59800 a forward swipe clamps at the
		// 60000 duration.
		swipe(player.mediaController, -150, 0);
		assertEquals(0, player.getCurrentPosition());
		player.mediaPlayer.seekTo(59800);
		shadowOf(Looper.getMainLooper()).idle();
		swipe(player.mediaController, 150, 0);
		assertEquals(60000, player.getCurrentPosition());
		// A down swipe does not take volume 1 to 0, and an up swipe does not take max - 1 to max,
		// so swipes keep the volume off both ends.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
		swipe(player.mediaController, 0, 150);
		assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, max - 1, 0);
		swipe(player.mediaController, 0, -150);
		assertEquals(max - 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void selectButtonAndBackReturnToThePlaylist() throws Exception {
		VideoPlayerActivity player = play(0);
		player.selectButton.performClick();
		follow(PlaylistActivity.class);
		assertTrue(player.isFinishing());
		// Back is sent as a down and up key pair, and the player returns to the playlist using the
		// back_slide_in enter animation.
		player = play(1);
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		follow(PlaylistActivity.class);
		assertEquals(R.anim.back_slide_in, shadowOf(player).getPendingTransitionEnterAnimationResourceId());
	}

	@Test
	public void leavingThePlayerReleasesIt() throws Exception {
		VideoPlayerActivity player = play(0);
		// ASSERT makes any call made in an invalid state fail, so calls made after release cannot
		// pass silently.
		shadowOf(player.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		player.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		player.selectButton.performClick();
		// Taking the activity through destroy must release the player to END; the 3 s idle then
		// runs the pending controller hide, which would fail under ASSERT if it touched the
		// released player.
		launched.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player.mediaPlayer).getState());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}
}
