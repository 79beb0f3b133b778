/*
 * Base for the Robolectric tests. Each test starts with an empty media store provider, mounted
 * storage with a Downloads folder and a reset player position. A test may start the local video
 * service, which is stopped after it. launch and follow step through activities and keep the last
 * controller, and waitFor lets background work finish by polling while it runs the main looper.
 */
package app.media;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.VideoService;

/**
 * What the tests share: following the app from one started activity to the next, waiting for
 * its background work, and the video service's stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	VideoService service;

	/**
	 * The device's media store: rows of _id, _display_name and _data on its external volume, then
	 * its internal one.
	 */
	public static final class MediaStoreProvider extends ContentProvider {
		/**
		 * Static so that every provider instance the system creates sees the rows a test adds;
		 * setUpDevice empties them before each test.
		 */
		static final List<Object[]> external = new ArrayList<>(), internal = new ArrayList<>();
		/**
		 * Every cursor handed out, kept so that assertCursorsClosed can check the app closed each
		 * one.
		 */
		static final List<Cursor> opened = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "_display_name", "_data" });
			// The first path segment picks the volume: "external" reads the external list,
			// anything else the internal one.
			for (Object[] row : uri.getPathSegments().get(0).equals("external") ? external : internal) {
				// The selection text is ignored. Only the first argument is compared with the
				// row's _id, and with no arguments every row is returned.
				if (args == null || args[0].equals(String.valueOf(row[0]))) {
					cursor.addRow(row);
				}
			}
			opened.add(cursor);
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUpDevice() {
		MediaStoreProvider.external.clear();
		MediaStoreProvider.internal.clear();
		MediaStoreProvider.opened.clear();
		// Registered under the "media" authority, so the app's media store queries reach this
		// provider.
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS).mkdirs();
		// The field is static, so a value left by one test would leak into the next.
		VideoPlayerActivity.currentPosition = 0;
	}

	@After
	public void stopService() {
		if (service != null) {
			service.stop();
		}
	}

	void startVideoService() throws Exception {
		service = new VideoService(0);
		// commit writes at once, so the app's next serviceUrl call already returns the local
		// address.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("video_service_url", "http://127.0.0.1:" + service.port()).commit();
	}

	/**
	 * The controller of the activity launched last, to take it on to its end.
	 */
	static ActivityController<? extends Activity> launched;

	static <T extends Activity> T launch(Class<T> type, Intent intent) {
		// setup takes the activity through creation, start and resume, as a real launch does.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		launched = controller;
		return controller.get();
	}

	static void assertCursorsClosed() {
		for (Cursor cursor : MediaStoreProvider.opened) {
			assertTrue(cursor.isClosed());
		}
	}

	/**
	 * The activity the app started last, launched as the device would.
	 */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T follow(Class<T> type) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue("expected " + type.getSimpleName() + " to start, got " + intent,
				intent != null && intent.getComponent().getClassName().equals(type.getName()));
		return launch(type, intent);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls every 10 ms for up to 10 seconds, running pending main-thread work each round so
		// that results posted by background tasks can arrive.
		for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(10)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Runs whatever the last step posted before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
