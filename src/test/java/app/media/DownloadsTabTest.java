/*
 * Checks the Downloads tab: rows of finished downloads, playing, sharing and deleting their files,
 * cancelling queued downloads, and the share-app button. Finished rows come from downloads run to
 * completion against the local video service. Queued ones come from a slow socket server, whose
 * service, latch and socket endDownload tears down after each test.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;

import solbeno.z3dovg7dfu5gr.clx0a86vka09h.DownloadService;
import solbeno.z3dovg7dfu5gr.ctywt0k50rs8v3nun7.MainActivity;

public class DownloadsTabTest extends AppTestCase {
	ServerSocket server;
	CountDownLatch rest;
	/**
	 * Set only by queueTwo; endDownload uses them to stop the download that is still running.
	 */
	ServiceController<DownloadService> running;

	@After
	public void endDownload() throws Exception {
		if (running != null) {
			// Releasing the latch ends the server thread, which would otherwise wait forever.
			running.destroy();
			rest.countDown();
			server.close();
		}
	}

	/**
	 * Downloads each title from the video service to its end, then opens the tool again on its
	 * Downloads tab.
	 */
	MainActivity completed(String... titles) throws Exception {
		startVideoService();
		MainActivity main = MainScreenTest.openTool();
		for (String title : titles) {
			// Every title downloads the same file from the service; completion shows when the
			// row's share button appears.
			DownloadProgress video = DownloadTest.download(main, title, "http://127.0.0.1:" + service.port() + "/files/rAiN0000005/0");
			DownloadTest.runService(main, video);
			final View row = DownloadTest.row(main, video);
			waitFor(() -> row.findViewById(R.id.videoShareGeneral).getVisibility() == View.VISIBLE);
		}
		// Drains the record of started activities, so later started() calls return only what the
		// test triggers.
		while (started() != null) {
		}
		main = MainScreenTest.openTool();
		// Tab 1 is the Downloads tab.
		MainScreenTest.tabs(main).getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	static LinearLayout rows(MainActivity main) {
		return (LinearLayout) main.downloadList.getView().findViewById(R.id.videoDownloadList);
	}

	static File file(String name) {
		return new File(DownloadTest.downloads(), name);
	}

	/**
	 * Picks an item of the row's long-press menu.
	 */
	static void choose(View row, int item) {
		// A long press opens the row's menu; clickOnItem picks an item by its position.
		row.performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static void install(String name) {
		PackageInfo app = new PackageInfo();
		app.packageName = name;
		app.applicationInfo = new ApplicationInfo();
		app.applicationInfo.packageName = name;
		// Registering the package lets the app find it as installed.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
	}

	/**
	 * The dotted title gives the file Birds.of.the.desert.mp4, whose registered metadata and frame
	 * supply a thumbnail, and the row shows the title with spaces. The later download is listed
	 * first.
	 */
	@Test
	public void tabListsCompletedDownloadsNewestFirst() throws Exception {
		String path = file("Birds.of.the.desert.mp4").getPath();
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "0");
		ShadowMediaMetadataRetriever.addFrame(path, 0, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
		MainActivity main = completed("Birds.of.the.desert", "Rain sounds");
		LinearLayout rows = rows(main);
		assertEquals(2, rows.getChildCount());
		assertEquals("Rain sounds", text(rows.getChildAt(0), R.id.videoTitle));
		View birds = rows.getChildAt(1);
		assertEquals("Birds of the desert", text(birds, R.id.videoTitle));
		assertEquals(main.getString(R.string.status_download_completed), text(birds, R.id.videoStatus));
		assertEquals(View.GONE, birds.findViewById(R.id.videoDownloadProgress).getVisibility());
		assertNotNull(((BitmapDrawable) ((ImageView) birds.findViewById(R.id.videoThumbnail)).getDrawable()).getBitmap());
	}

	@Test
	public void completedRowPlaysItsFile() throws Exception {
		View row = rows(completed("Rain sounds")).getChildAt(0);
		row.performClick();
		Intent play = started();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("video/*", play.getType());
		assertEquals(Uri.fromFile(file("Rain.sounds.mp4")), play.getData());
		choose(row, 0);
		assertEquals(play.getData(), started().getData());
	}

	@Test
	public void rowWhoseFileIsGoneSaysSo() throws Exception {
		View row = rows(completed("Rain sounds")).getChildAt(0);
		assertTrue(file("Rain.sounds.mp4").delete());
		// With the file gone, item 0 starts nothing and shows the deleted notice.
		choose(row, 0);
		assertNull(started());
		assertEquals(row.getContext().getString(R.string.notice_file_deleted), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void completedRowSharesItsFile() throws Exception {
		View row = rows(completed("Rain sounds")).getChildAt(0);
		Uri file = Uri.fromFile(file("Rain.sounds.mp4"));
		row.findViewById(R.id.videoShareGeneral).performClick();
		choose(row, 1);
		// The share button and menu item 1 each start a chooser around an ACTION_SEND of the file,
		// and the two are read back in order.
		for (int i = 0; i < 2; i++) {
			Intent chooser = started();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals(file, send.getParcelableExtra(Intent.EXTRA_STREAM));
		}
		// The second share button needs its package installed: without it there is a toast and no
		// intent, with it a send aimed at that package.
		row.findViewById(R.id.videoShareWhatsapp).performClick();
		assertNull(started());
		assertEquals(row.getContext().getString(R.string.notification_whatsapp_not_installed), ShadowToast.getTextOfLatestToast());
		install("com.whatsapp");
		row.findViewById(R.id.videoShareWhatsapp).performClick();
		Intent send = started();
		assertEquals("com.whatsapp", send.getPackage());
		assertEquals(file, send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void deleteAsksThenRemovesFileAndRow() throws Exception {
		MainActivity main = completed("Rain sounds");
		View row = rows(main).getChildAt(0);
		choose(row, 2);
		assertEquals(main.getString(R.string.alert_delete_notification), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// The negative button keeps both file and row. The positive one deletes the file and hides
		// the row, and a reopened tool lists nothing, so the stored row is gone too.
		MainScreenTest.press(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(file("Rain.sounds.mp4").exists());
		assertEquals(View.VISIBLE, row.getVisibility());
		choose(row, 2);
		MainScreenTest.press(DialogInterface.BUTTON_POSITIVE);
		assertFalse(file("Rain.sounds.mp4").exists());
		assertEquals(View.GONE, row.getVisibility());
		assertEquals(0, rows(MainScreenTest.openTool()).getChildCount());
	}

	/**
	 * Two downloads queued; the first runs from a file that is served slowly.
	 */
	DownloadProgress[] queueTwo(MainActivity main) throws Exception {
		server = new ServerSocket(0);
		// The server accepts one connection, so only the first download is served, and slowly.
		rest = DownloadTest.slowFile(server);
		String url = "http://127.0.0.1:" + server.getLocalPort() + "/file";
		DownloadProgress first = DownloadTest.download(main, "First", url);
		running = DownloadTest.runService(main, first);
		final ProgressBar progress = (ProgressBar) DownloadTest.row(main, first).findViewById(R.id.videoDownloadProgress);
		// Progress 1 means the first download is running before the second is queued behind it
		// with the same URL.
		waitFor(() -> progress.getProgress() == 1);
		return new DownloadProgress[] { first, DownloadTest.download(main, "Second", url) };
	}

	/**
	 * Taps the unfinished row and says Yes to Cancel.
	 */
	static void cancel(MainActivity main, DownloadProgress video) {
		View row = DownloadTest.row(main, video);
		// Tapping an unfinished row opens a menu; item 0 is Cancel, and the positive button
		// confirms it.
		row.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		MainScreenTest.press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(View.GONE, row.getVisibility());
	}

	static long storedRows(MainActivity main) {
		// Creating a VideoDatabase also ensures the table exists; flags 0 equal OPEN_READWRITE.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(new VideoDatabase(main).dbPath, null, 0);
		try {
			return DatabaseUtils.queryNumEntries(db, "video");
		} finally {
			db.close();
		}
	}

	/**
	 * Cancelling the running download stops its service and starts the queued one, leaving only
	 * the second download's stored row.
	 */
	@Test
	public void cancellingTheRunningDownloadStartsTheNextOne() throws Exception {
		MainActivity main = MainScreenTest.openTool();
		DownloadProgress[] queued = queueTwo(main);
		cancel(main, queued[0]);
		Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
		assertEquals(queued[0].id, ((DownloadProgress) stopped.getSerializableExtra("video")).id);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(queued[1].id, ((DownloadProgress) next.getSerializableExtra("video")).id);
		assertEquals(1, storedRows(main));
	}

	/**
	 * Cancelling the waiting download stops nothing and keeps the running row, again leaving one
	 * stored row.
	 */
	@Test
	public void cancellingAWaitingDownloadLeavesTheRunningOne() throws Exception {
		MainActivity main = MainScreenTest.openTool();
		DownloadProgress[] queued = queueTwo(main);
		cancel(main, queued[1]);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
		assertEquals(View.VISIBLE, DownloadTest.row(main, queued[0]).getVisibility());
		assertEquals(1, storedRows(main));
	}

	/**
	 * With the messaging package installed the button shows. Yes sends the store link to that
	 * package; No starts nothing and shows the fail toast.
	 */
	@Test
	public void shareAppButtonAsksThenSharesThroughMessenger() throws Exception {
		install("com.facebook.orca");
		MainActivity main = MainScreenTest.openTool();
		View button = main.downloadList.getView().findViewById(R.id.upgradeButton);
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		assertEquals(main.getString(R.string.share_app_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		MainScreenTest.press(DialogInterface.BUTTON_POSITIVE);
		Intent send = started();
		assertEquals("com.facebook.orca", send.getPackage());
		assertEquals("https://market.android.com/details?id=com.cerat.cognisable.concepts&hl=ar", send.getStringExtra(Intent.EXTRA_TEXT));
		button.performClick();
		MainScreenTest.press(DialogInterface.BUTTON_NEGATIVE);
		assertNull(started());
		assertEquals(main.getString(R.string.share_app_fail), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Without the package the button is hidden. Once the package is installed, no activity takes
	 * the send and checkActivities is on, so the test expects the app to open the web sharer link,
	 * which the added browser entry resolves.
	 */
	@Test
	public void shareAppNeedsMessengerAndFallsBackToTheWebSharer() throws Exception {
		assertEquals(View.GONE, MainScreenTest.openTool().downloadList.getView().findViewById(R.id.upgradeButton).getVisibility());
		install("com.facebook.orca");
		MainActivity main = MainScreenTest.openTool();
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(
				"https://m.facebook.com/sharer.php?u=https://market.android.com/details?id=com.cerat.cognisable.concepts&hl=ar"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(web, browser);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		main.downloadList.getView().findViewById(R.id.upgradeButton).performClick();
		MainScreenTest.press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(web.getData(), started().getData());
	}
}
