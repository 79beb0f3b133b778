/*
 * Drives the launch flow and the local playlist screens under Robolectric. A gate activity routes
 * by locale qualifier, a splash waits on the main looper before opening the playlist, and the
 * playlist, the picker and the swipe-to-delete rows are worked through their own views. Fixture
 * videos are pushed into MediaStoreProvider's external and internal tables. The playlist is stored
 * as a JSON array of ids in private shared preferences under "list", which saveList writes and
 * savedList reads back. openPlaylist is the shared setup that reaches a loaded playlist, and
 * PlayerTest reuses it.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.ci.videoplayer.SplashScreen;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import solbeno.z3dovg7dfu5gr.ctywt0k50rs8v3nun7.LaunchGateActivity;
import solbeno.z3dovg7dfu5gr.ctywt0k50rs8v3nun7.MainActivity;

public class LaunchAndPlaylistTest extends AppTestCase {
	/**
	 * Returns the stored JSON text exactly, so assertions compare strings; an unset key yields
	 * "[]", which is what tests expect when nothing was saved.
	 */
	static String savedList() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(MediaUtils.playlistPreferences, Context.MODE_PRIVATE).getString("list", "[]");
	}

	/**
	 * commit writes synchronously, so activities started right after see the list at once.
	 */
	static void saveList(String json) {
		RuntimeEnvironment.getApplication().getSharedPreferences(MediaUtils.playlistPreferences, Context.MODE_PRIVATE).edit().putString("list", json).commit();
	}

	/**
	 * The playlist of videos 11, 12 and 13 on the device, opened from its start.
	 */
	static PlaylistActivity openPlaylist() throws Exception {
		// Two videos go in the external table and one in the internal one, so loading must query
		// both tables to resolve all three ids.
		MediaStoreProvider.external.add(new Object[] { 11, "beach.mp4", "/sdcard/Movies/beach.mp4" });
		MediaStoreProvider.external.add(new Object[] { 12, "city.mp4", "/sdcard/Movies/city.mp4" });
		MediaStoreProvider.internal.add(new Object[] { 13, "forest.mp4", "/data/forest.mp4" });
		// Id 99 has no provider row, so of the four saved ids only 11, 12 and 13 resolve and the
		// playlist shows three rows in saved order.
		saveList("[11,99,12,13]");
		// English sends the gate to the splash rather than to MainActivity.
		RuntimeEnvironment.setQualifiers("en");
		launch(LaunchGateActivity.class, new Intent());
		follow(SplashScreen.class);
		// The splash holds for two seconds on the main looper, and idling that long releases the
		// start of the playlist.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		final PlaylistActivity playlist = follow(PlaylistActivity.class);
		// Loading finishes asynchronously; once the adapter is set, callers can index rows through
		// getChildAt.
		waitFor(() -> playlist.songList.getAdapter() != null);
		return playlist;
	}

	@Test
	public void gateSendsArabicToTheToolAndOthersToTheSplash() {
		// Arabic routes the gate to MainActivity and French to SplashScreen, and in the second
		// case the gate finishes itself after forwarding.
		RuntimeEnvironment.setQualifiers("ar");
		launch(LaunchGateActivity.class, new Intent());
		follow(MainActivity.class);
		RuntimeEnvironment.setQualifiers("fr");
		LaunchGateActivity gate = launch(LaunchGateActivity.class, new Intent());
		follow(SplashScreen.class);
		assertTrue(gate.isFinishing());
	}

	@Test
	public void splashWaitsTwoSecondsBeforeThePlaylist() {
		RuntimeEnvironment.setQualifiers("en");
		launch(LaunchGateActivity.class, new Intent());
		SplashScreen splash = follow(SplashScreen.class);
		// Nothing has started at 1900 ms and the playlist starts once 2000 ms is reached, which
		// pins the splash delay to two seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		follow(PlaylistActivity.class);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void playlistShowsTheVideosThatResolveAndOpensThem() throws Exception {
		PlaylistActivity playlist = openPlaylist();
		ListView list = playlist.songList;
		// Unresolved 99 is dropped from the view and later entries shift down, so index 1 is
		// city.mp4 (id 12) and index 2 is forest.mp4 (id 13).
		assertEquals(3, list.getCount());
		assertEquals("city.mp4", text(list.getChildAt(1), R.id.txtSongTitle));
		// MediaUtils.playlist holds the resolved entries, and value carries the file path.
		assertEquals("/data/forest.mp4", MediaUtils.playlist.get(2).value);
		// The player receives the list position, here 2, as the "position" extra, not the video
		// id.
		list.performItemClick(list.getChildAt(2), 2, 2);
		VideoPlayerActivity player = follow(VideoPlayerActivity.class);
		assertEquals(2, player.getIntent().getIntExtra("position", -1));
		assertEquals("forest.mp4", player.titleView.getText().toString());
		// Every cursor opened on the provider while loading must be closed by the time the player
		// is showing.
		assertCursorsClosed();
	}

	@Test
	public void pickerAddsTheTickedVideosNotStoredYet() throws Exception {
		PlaylistActivity playlist = openPlaylist();
		playlist.addButton.performClick();
		final MediaSelectActivity picker = follow(MediaSelectActivity.class);
		waitFor(() -> picker.songList.getAdapter() != null);
		// The picker lists all three device videos, and done stays hidden until a box is ticked;
		// ticking row 1 (city.mp4, already stored) is enough to show it.
		assertEquals(3, picker.songList.getCount());
		assertEquals(View.GONE, picker.doneButton.getVisibility());
		((CheckBox) picker.songList.getChildAt(1).findViewById(R.id.imgAddSongToList)).setChecked(true);
		assertEquals(View.VISIBLE, picker.doneButton.getVisibility());
		// Id 14 goes into both the provider and the picker's songs list, and setting enabled marks
		// it as chosen without a row view.
		MediaStoreProvider.internal.add(new Object[] { 14, "lake.mp4", "/data/lake.mp4" });
		picker.songs.add(new Entry(14, "lake.mp4", "/data/lake.mp4"));
		picker.songs.get(3).enabled = true;
		picker.doneButton.performClick();
		waitFor(() -> picker.isFinishing());
		// Only 14 is appended, because the ticked 12 is already stored; the existing order,
		// unresolved 99 included, is kept.
		assertEquals("[11,99,12,13,14]", savedList());
		assertCursorsClosed();
		follow(PlaylistActivity.class);
	}

	@Test
	public void pickerBackSavesNothing() throws Exception {
		// With no saved list and one device video, marking the video chosen and pressing back must
		// leave the preferences unwritten.
		MediaStoreProvider.external.add(new Object[] { 11, "beach.mp4", "/sdcard/Movies/beach.mp4" });
		final MediaSelectActivity picker = launch(MediaSelectActivity.class, new Intent());
		waitFor(() -> picker.songList.getAdapter() != null);
		picker.songs.get(0).enabled = true;
		picker.backImage.performClick();
		follow(PlaylistActivity.class);
		// "[]" is savedList's default, so this proves no list was written.
		assertEquals("[]", savedList());
	}

	/**
	 * Swipes a row sideways: a press at the row's vertical centre, a 40 px move, then a move and a
	 * release at share of the list width, which is negative for a leftward swipe. For example,
	 * share 0.7 on a 1000 px wide list ends at x = 710. Idling one second lets the row settle.
	 */
	static void drag(ListView list, int position, float share) {
		View row = list.getChildAt(position);
		float y = row.getTop() + row.getHeight() / 2f, x = 10;
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x + 40, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, x + list.getWidth() * share, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, x + list.getWidth() * share, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void swipedRowIsRemovedOnConfirm() throws Exception {
		PlaylistActivity playlist = openPlaylist();
		DismissibleView list = playlist.songList;
		// Marks the last row as playing, so deleting row 1 ahead of it must shift the playing
		// position down to 1.
		VideoPlayerActivity.currentPosition = 2;
		drag(list, 1, 0.7f);
		// A 70% drag leaves the row in the Deleted state, showing its confirm and cancel views,
		// rather than removing it at once.
		assertEquals(ItemState.DragState.Deleted, list.adapter.getItemState(1).state);
		// Kept so the test can check that the next row's state object is reused and renumbered,
		// not recreated.
		ItemState last = list.adapter.getItemState(2);
		list.getChildAt(1).findViewById(R.id.deleteView_Confirm).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Confirming view row 1 deletes id 12 from storage and keeps the unresolved 99.
		assertEquals("[11,99,13]", savedList());
		assertEquals(2, list.getCount());
		assertSame(last, list.adapter.getItemState(1));
		assertEquals(1, last.position);
		assertEquals("forest.mp4", text(list.getChildAt(1), R.id.txtSongTitle));
		assertEquals(1, VideoPlayerActivity.currentPosition);
	}

	@Test
	public void removingThePlayingRowIsRefused() throws Exception {
		PlaylistActivity playlist = openPlaylist();
		// A leftward drag reaches the same confirm view; confirming must show the "Video is
		// playing" toast and change neither the stored list nor the row count.
		drag(playlist.songList, 0, -0.7f);
		playlist.songList.getChildAt(0).findViewById(R.id.deleteView_Confirm).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("Video is playing", ShadowToast.getTextOfLatestToast());
		assertEquals("[11,99,12,13]", savedList());
		assertEquals(3, playlist.songList.getCount());
	}

	@Test
	public void shortDragSpringsBackAndCancelRestoresTheRow() throws Exception {
		PlaylistActivity playlist = openPlaylist();
		DismissibleView list = playlist.songList;
		// A 30% drag stays short of dismissal, so the row returns to Normal and its alpha reads 0.
		drag(list, 2, 0.3f);
		assertEquals(ItemState.DragState.Normal, list.adapter.getItemState(2).state);
		assertEquals(0f, list.adapter.getItemState(2).alpha, 0f);
		// The second drag goes past the threshold, and cancel then restores the row in place
		// without touching storage.
		drag(list, 2, 0.7f);
		list.getChildAt(2).findViewById(R.id.deletedView_cancel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ItemState.DragState.Normal, list.adapter.getItemState(2).state);
		assertEquals("forest.mp4", text(list.getChildAt(2), R.id.txtSongTitle));
		assertEquals("[11,99,12,13]", savedList());
	}
}
