/*
 * Follows downloads end to end against the local video service and small socket servers. The steps
 * are: open a video's details from a search or a shared link, choose a format, and hand the result
 * back to MainActivity. Then run DownloadService on the intent it started, and check the file,
 * row, broadcasts and notifications. The socket servers send chosen status lines and bodies and
 * hold back the rest of a file until a latch is counted down, so tests can act mid-download.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import solbeno.z3dovg7dfu5gr.clx0a86vka09h.DownloadService;
import solbeno.z3dovg7dfu5gr.ctywt0k50rs8v3nun7.MainActivity;

public class DownloadTest extends AppTestCase {
	static File downloads() {
		// The folder that setUpDevice creates and that the details screen offers by default.
		return new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
	}

	/**
	 * MainActivity opened with a shared link, and the details screen it starts for a result.
	 */
	static ShadowActivity.IntentForResult share(MainActivity[] main, String link) {
		// Runs under the "ar" resource qualifiers, so strings and locale come from that
		// configuration.
		RuntimeEnvironment.setQualifiers("ar");
		main[0] = launch(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
		ShadowActivity.IntentForResult started = shadowOf(main[0]).getNextStartedActivityForResult();
		// MainActivity starts the details screen with request code 1 and gets the chosen download
		// back through it.
		assertEquals(1, started.requestCode);
		return started;
	}

	static VideoDetailsActivity details(Intent intent) throws Exception {
		final VideoDetailsActivity details = launch(VideoDetailsActivity.class, intent);
		// Loading ends either in finish, for an unknown video, or with at least one format button.
		waitFor(() -> details.isFinishing() || details.formats.size() > 0);
		// Advancing 100 ms runs delayed main-thread work posted after loading, before the caller
		// checks the screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return details;
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/**
	 * The first search result lasts 3725 seconds, which TimeFormat shows as "1:02:05". It has
	 * three formats, and the first button joins label "240p" and container "3gp".
	 */
	@Test
	public void detailsShowTheVideoAndItsFormats() throws Exception {
		startVideoService();
		MainActivity main = SearchTest.search("birds desert");
		main.searchFragment.searchResults.performItemClick(null, 0, 0);
		final VideoDetailsActivity details = details(shadowOf(main).getNextStartedActivityForResult().intent);
		assertEquals(View.VISIBLE, details.findViewById(R.id.videoInfo).getVisibility());
		assertEquals("Birds of the desert", text(details, R.id.videoTitle));
		assertEquals("1:02:05", text(details, R.id.videoDuration));
		LinearLayout formats = (LinearLayout) details.findViewById(R.id.videoFormatList);
		assertEquals(3, formats.getChildCount());
		assertEquals("240p 3gp", ((TextView) formats.getChildAt(0)).getText().toString());
		assertEquals(downloads().getPath(), details.pathSpinner.getSelectedItem());
		assertEquals(downloads().getPath(), VideoDetailsActivity.downloadPath);
		final android.widget.ImageView thumbnail = (android.widget.ImageView) details.findViewById(R.id.videoThumbnail);
		// The thumbnail shows up only after the details appear, so the test polls for it.
		waitFor(() -> thumbnail.getDrawable() != null);
		details.findViewById(R.id.youtubeButton).performClick();
		assertEquals("vnd.youtube:bIrDs000003", shadowOf(details).getNextStartedActivity().getDataString());
		// With checkActivities on, only intents that some installed activity resolves are started;
		// nothing handles vnd.youtube here, so the second tap must start nothing.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		details.findViewById(R.id.youtubeButton).performClick();
		assertNull(shadowOf(details).getNextStartedActivity());
	}

	/**
	 * The service does not know "nothing0000", so the loader's error path shows the toast and
	 * finishes without setting a result, which leaves RESULT_CANCELED.
	 */
	@Test
	public void unknownVideoClosesWithNoResult() throws Exception {
		startVideoService();
		MainActivity[] main = new MainActivity[1];
		VideoDetailsActivity details = details(share(main, "https://www.youtube.com/watch?v=nothing0000").intent);
		assertTrue(details.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(details).getResultCode());
		assertEquals(details.getString(R.string.notice_video_not_found), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * A short link keeps its URL on the item, while the id is taken from its path.
	 */
	@Test
	public void sharedLinkOpensItsVideo() throws Exception {
		startVideoService();
		MainActivity[] main = new MainActivity[1];
		Intent intent = share(main, "https://youtu.be/gUiTaR00002").intent;
		ListItem video = (ListItem) intent.getSerializableExtra("video");
		assertEquals("https://youtu.be/gUiTaR00002", video.getUrl());
		// With the Downloads folder removed, the path spinner has no folder to offer.
		assertTrue(downloads().delete());
		VideoDetailsActivity details = details(intent);
		assertEquals(0, details.pathSpinner.getCount());
		assertEquals("Guitar lesson for beginners", text(details, R.id.videoTitle));
		assertEquals("gUiTaR00002", details.video.getVideoId());
	}

	/**
	 * Runs the service on the intent MainActivity started it with, as the device would.
	 */
	static ServiceController<DownloadService> runService(Intent intent) {
		// Checks that the intent names DownloadService before building the service from it.
		assertEquals(DownloadService.class.getName(), intent.getComponent().getClassName());
		// Creating the service, then delivering the start command with start id 1, is what the
		// system does for startService.
		return Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
	}

	static View row(MainActivity main, DownloadProgress video) {
		return main.downloadList.findVideoView(video.id);
	}

	/**
	 * Taps the second format, 720p, and hands the details result to MainActivity as
	 * onActivityResult would receive it.
	 */
	@Test
	public void chosenFormatDownloadsIntoTheChosenFolder() throws Exception {
		startVideoService();
		MainActivity[] main = new MainActivity[1];
		VideoDetailsActivity details = details(share(main, "https://www.youtube.com/watch?v=gUiTaR00002").intent);
		((LinearLayout) details.findViewById(R.id.videoFormatList)).getChildAt(1).performClick();
		assertTrue(details.isFinishing());
		Intent result = shadowOf(details).getResultIntent();
		// receiveResult answers the request MainActivity made, and MainActivity then starts
		// DownloadService.
		shadowOf(main[0]).receiveResult(shadowOf(main[0]).peekNextStartedActivity(), shadowOf(details).getResultCode(), result);
		shadowOf(Looper.getMainLooper()).idle();
		final DownloadProgress video = (DownloadProgress) result.getSerializableExtra("download");
		final View row = row(main[0], video);
		assertEquals("Guitar lesson for beginners", text(main[0], R.id.videoTitle));
		assertEquals(View.VISIBLE, main[0].downloadList.getView().getVisibility());
		assertEquals("720p", video.qualityLabel);
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(video.id, ((DownloadProgress) start.getSerializableExtra("video")).id);
		// Nothing runs the service by itself in these tests, so the started intent is run by hand.
		runService(start);
		// Spaces in the title become dots in the file name.
		final File file = new File(downloads(), "Guitar.lesson.for.beginners.mp4");
		waitFor(() -> row.findViewById(R.id.videoShareGeneral).getVisibility() == View.VISIBLE);
		// 409600 bytes, or 400 KiB, is the size the local service serves for this format.
		assertEquals(409600, file.length());
		assertEquals(main[0].getString(R.string.status_download_completed), text(row, R.id.videoStatus));
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Progress is broadcast first and the finish broadcast comes last.
		assertEquals("com.setedownloader.download.PROGRESS", sent.get(0).getAction());
		assertEquals("com.setedownloader.download.FINISH", sent.get(sent.size() - 1).getAction());
		NotificationManager notifications = (NotificationManager) main[0].getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification uses the download id as its notification id.
		Notification done = shadowOf(notifications).getNotification(video.id);
		assertEquals(main[0].getString(R.string.notification_completed_status), shadowOf(done).getContentText().toString());
		// Reopening the tool reads the row back from storage; 21:52 is 1312 seconds.
		View saved = row(MainScreenTest.openTool(), video);
		assertEquals(main[0].getString(R.string.status_download_completed), text(saved, R.id.videoStatus));
		assertEquals("Guitar lesson for beginners", text(saved, R.id.videoTitle));
		assertEquals("21:52", text(saved, R.id.videoDuration));
	}

	/**
	 * A download of url, handed to MainActivity as the details screen would.
	 */
	static DownloadProgress download(MainActivity main, String title, String url) {
		// Builds the download the details screen would return, with a folder path ending in a
		// slash.
		DownloadProgress video = new DownloadProgress();
		video.setTitle(title);
		video.qualityLabel = "360p";
		video.extension = "mp4";
		video.fileUrl = url;
		video.path = downloads().getPath() + "/";
		Intent details = new Intent(main, VideoDetailsActivity.class);
		main.startActivityForResult(details, 1);
		// Feeding the result back makes MainActivity start DownloadService for it.
		shadowOf(main).receiveResult(details, 1,
				new Intent().putExtra("download", video).putExtra("isMp3", false));
		shadowOf(Looper.getMainLooper()).idle();
		// Returns the download as carried by the service intent, which holds the id the rows are
		// keyed by.
		return (DownloadProgress) shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getSerializableExtra("video");
	}

	/**
	 * The service has no format 9 for this video, and a second server answers 500 with an empty
	 * body. Both downloads must fail and hide their rows, and the first must post the fail
	 * notification.
	 */
	@Test
	public void fileTheServiceLacksFailsAndHidesItsRow() throws Exception {
		startVideoService();
		MainActivity main = MainScreenTest.openTool();
		DownloadProgress video = download(main, "Lost video", "http://127.0.0.1:" + service.port() + "/files/gUiTaR00002/9");
		final View row = row(main, video);
		assertEquals(View.VISIBLE, row.getVisibility());
		runService(main, video);
		waitFor(() -> row.getVisibility() == View.GONE);
		NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(main.getString(R.string.notification_fail_status),
				shadowOf(shadowOf(notifications).getNotification(video.id)).getContentText().toString());
		ServerSocket server = new ServerSocket(0);
		// Counting down at once lets the answer thread finish without waiting.
		answer(server, "500 Internal Server Error\r\nContent-Length: 0", new byte[0], new byte[0]).countDown();
		video = download(main, "Broken video", "http://127.0.0.1:" + server.getLocalPort() + "/file");
		final View broken = row(main, video);
		runService(main, video);
		waitFor(() -> broken.getVisibility() == View.GONE);
		server.close();
	}

	/**
	 * Serves one 64 KiB file: its first KiB at once, the rest when the latch is counted down.
	 */
	static CountDownLatch slowFile(ServerSocket server) {
		// 1024 plus 64512 bytes make the 65536 that the header promises.
		return answer(server, "200 OK\r\nContent-Length: 65536", new byte[1024], new byte[65536 - 1024]);
	}

	/**
	 * Answers one request with status and headers, then first, then last once the latch is counted
	 * down, and closes.
	 */
	static CountDownLatch answer(final ServerSocket server, final String head, final byte[] first, final byte[] last) {
		final CountDownLatch rest = new CountDownLatch(1);
		new Thread(() -> {
			try (Socket socket = server.accept(); OutputStream out = socket.getOutputStream()) {
				// A blank line ends the header block, and the body follows it.
				out.write(("HTTP/1.1 " + head + "\r\n\r\n").getBytes());
				out.write(first);
				// Flushing lets the client read the first part while the thread waits on the
				// latch.
				out.flush();
				rest.await();
				out.write(last);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
		return rest;
	}

	static ServiceController<DownloadService> runService(MainActivity main, DownloadProgress video) {
		// Builds the same intent MainActivity sends, with isMp3 false.
		return runService(new Intent(main, DownloadService.class).putExtra("video", video).putExtra("isMp3", false));
	}

	/**
	 * Holds back the slow file after its first KiB and destroys the service at that point; the
	 * partial file must be gone once the download stops.
	 */
	@Test
	public void stoppingTheServiceMidwayDeletesThePartialFile() throws Exception {
		ServerSocket server = new ServerSocket(0);
		CountDownLatch rest = slowFile(server);
		MainActivity main = MainScreenTest.openTool();
		DownloadProgress video = download(main, "Lost video", "http://127.0.0.1:" + server.getLocalPort() + "/file");
		ServiceController<DownloadService> controller = runService(main, video);
		final File file = new File(downloads(), "Lost.video.mp4");
		final View row = row(main, video);
		// The first read holds however much of the first KiB has arrived, so the row shows 0 or 1 of each.
		waitFor(() -> text(row, R.id.videoStatus).contains("%"));
		// 64 KB is the promised 65536 bytes, and 1024 of them are 1.56%, shown as 1.
		assertTrue(text(row, R.id.videoStatus), text(row, R.id.videoStatus).matches("[01]% - 64 KB/[01] KB"));
		// The whole first KiB is on disk before the stop.
		waitFor(() -> file.length() == 1024);
		controller.destroy();
		// Releasing the latch lets the server thread write the rest and close its socket.
		rest.countDown();
		waitFor(() -> !file.exists());
		server.close();
	}

	@Test
	public void fileOfUnknownLengthShowsNoNegativeProgressAndACutOneFails() throws Exception {
		ServerSocket server = new ServerSocket(0);
		// The answer is chunked, so no length is known; its first chunk, 400 in hex, is 1024
		// bytes.
		CountDownLatch rest = answer(server, "200 OK\r\nTransfer-Encoding: chunked", ("400\r\n" + new String(new byte[1024]) + "\r\n").getBytes(), new byte[0]);
		MainActivity main = MainScreenTest.openTool();
		DownloadProgress video = download(main, "Cut video", "http://127.0.0.1:" + server.getLocalPort() + "/file");
		runService(main, video);
		final View row = row(main, video);
		waitFor(() -> text(row, R.id.videoStatus).contains("%"));
		// With no known length, the total shows 0 KB and the percentage 0 rather than a negative
		// value.
		assertTrue(text(row, R.id.videoStatus), text(row, R.id.videoStatus).matches("0% - 0 KB/[01] KB"));
		// The rest is empty and the socket closes without the final zero-size chunk, so the
		// download is cut short and must fail.
		rest.countDown();
		waitFor(() -> row.getVisibility() == View.GONE);
		NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(main.getString(R.string.notification_fail_status),
				shadowOf(shadowOf(notifications).getNotification(video.id)).getContentText().toString());
		server.close();
	}

	/**
	 * The id comes from the v parameter wherever it stands, or from a short link's path without
	 * its query; setVideoId replaces it outright.
	 */
	@Test
	public void linkGivesTheVideoId() {
		ListItem video = new ListItem();
		video.setUrl("https://www.youtube.com/watch?feature=share&v=pAsTa000001");
		assertEquals("pAsTa000001", video.getVideoId());
		video.setUrl("https://youtu.be/cHeSs000004?t=42");
		assertEquals("cHeSs000004", video.getVideoId());
		video.setVideoId("rAiN0000005");
		assertEquals("rAiN0000005", video.getVideoId());
	}
}
