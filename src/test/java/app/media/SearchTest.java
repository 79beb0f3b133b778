/*
 * Covers the tool's search page. Queries are submitted through MainActivity.onQueryTextSubmit, and
 * results fill a GridView from the service that startVideoService starts. Tapping a result starts
 * VideoDetailsActivity for a result. The no-match, failed-request and no-network cases show a
 * status line instead. search opens the tool through MainScreenTest.openTool and waits for the
 * grid adapter, so it suits only queries that yield results, because a failed request leaves the
 * adapter null.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import solbeno.z3dovg7dfu5gr.ctywt0k50rs8v3nun7.MainActivity;

public class SearchTest extends AppTestCase {
	/**
	 * The tool, opened from the launcher, once it shows the results of query.
	 */
	static MainActivity search(String query) throws Exception {
		// The query goes to the activity's submit handler directly, without the menu's search
		// field.
		MainActivity activity = MainScreenTest.openTool();
		activity.onQueryTextSubmit(query);
		final GridView grid = activity.searchFragment.searchResults;
		waitFor(() -> grid.getAdapter() != null);
		return activity;
	}

	@Test
	public void searchFillsTheGridWithTitlesAndDurations() throws Exception {
		startVideoService();
		MainActivity activity = search("guitar lesson");
		GridView grid = activity.searchFragment.searchResults;
		assertEquals(View.GONE, activity.searchFragment.searchProgress.getVisibility());
		assertEquals(1, grid.getCount());
		// getView with a null convertView inflates a fresh row, so the row can be read even before
		// layout has placed the grid's children.
		View row = grid.getAdapter().getView(0, null, grid);
		assertEquals("Guitar lesson for beginners", text(row, R.id.videoTitle));
		assertEquals("21:52", text(row, R.id.videoDuration));
	}

	@Test
	public void tappingAResultOpensItsDetailsForAResult() throws Exception {
		startVideoService();
		MainActivity activity = search("nature");
		GridView grid = activity.searchFragment.searchResults;
		// Tapping result 1 starts the details activity with request code 1 and passes the item as
		// the serializable "video" extra, carrying its id, link and subtitle.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(1, started.requestCode);
		assertEquals(VideoDetailsActivity.class.getName(), started.intent.getComponent().getClassName());
		ListItem video = (ListItem) started.intent.getSerializableExtra("video");
		assertEquals("rAiN0000005", video.getVideoId());
		assertEquals("https://www.youtube.com/watch?v=rAiN0000005", video.getUrl());
		assertEquals("Rain sounds for sleeping", video.getSubtitle());
	}

	@Test
	public void noMatchAndAFailedRequestEachSayThereAreNoResults() throws Exception {
		startVideoService();
		final MainActivity activity = MainScreenTest.openTool();
		final TextView status = activity.searchFragment.statusView;
		// "volcano" matches nothing and shows the no-results status; the next successful query
		// hides it within 100 ms, before its two results arrive.
		activity.onQueryTextSubmit("volcano");
		waitFor(() -> status.getVisibility() == View.VISIBLE);
		assertEquals(activity.getString(R.string.status_no_results), status.getText().toString());
		activity.onQueryTextSubmit("nature");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(View.GONE, status.getVisibility());
		waitFor(() -> activity.searchFragment.searchResults.getCount() == 2);
		// With the service stopped the request fails; the same no-results text shows and the grid
		// adapter is cleared to null.
		service.stop();
		activity.onQueryTextSubmit("birds");
		waitFor(() -> status.getVisibility() == View.VISIBLE);
		assertEquals(activity.getString(R.string.status_no_results), status.getText().toString());
		assertNull(activity.searchFragment.searchResults.getAdapter());
	}

	@Test
	public void withoutNetworkNothingIsFetched() throws Exception {
		MainActivity activity = MainScreenTest.openTool();
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network and the service address pointed at an unreachable local port, the
		// no-network status shows synchronously and the progress stays hidden. After a wait and an
		// idle the text is unchanged, so no later request result replaces it.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("video_service_url", "http://127.0.0.1:9").commit();
		activity.onQueryTextSubmit("nature");
		TextView status = activity.searchFragment.statusView;
		assertEquals(View.VISIBLE, status.getVisibility());
		assertEquals(activity.getString(R.string.status_no_network), status.getText().toString());
		assertEquals(View.GONE, activity.searchFragment.searchProgress.getVisibility());
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.status_no_network), status.getText().toString());
	}
}
