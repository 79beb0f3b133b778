/*
 * Builds the search URL from the service setting and the encoded query, then fetches it off the
 * main thread. Each "video" entry becomes a ListItem through fill, and the list goes to the
 * callback on the main thread. VideoInfoLoader reuses serviceUrl, fetch and fill for a single
 * video.
 */
package app.media;

import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Asks the video service (an Invidious-style API at the "video_service_url" setting) for the
 * videos matching a query, and delivers them as ListItems; a failure delivers none.
 */
public final class YoutubeSearchTask extends AsyncTask<String, Void, ArrayList<ListItem>> {
	static final String DEFAULT_SERVICE_URL = "https://yewtu.be";
	/**
	 * Prefix of the watch link that fill stores as each item's URL.
	 */
	static final String PAGE_LINK = "https://www.youtube.com/watch?v=";

	private final Context context;
	private final ListCallback callback;

	public YoutubeSearchTask(Context context, ListCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	static String serviceUrl(Context context) {
		// The saved setting is used when present, otherwise the default.
		return PreferenceManager.getDefaultSharedPreferences(context).getString("video_service_url", DEFAULT_SERVICE_URL);
	}

	static String fetch(String url) throws IOException {
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Bytes are collected whole and decoded as UTF-8 only at the end, so a character split
			// across two reads is not garbled.
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		}
	}

	/**
	 * Copies one video of the service's answer into item; the subtitle holds the title too.
	 */
	static void fill(ListItem item, JSONObject video) throws JSONException {
		item.setVideoId(video.getString("videoId"));
		item.setTitle(video.getString("title"));
		item.setSubtitle(video.getString("title"));
		item.setDuration(video.getLong("lengthSeconds"));
		// optJSONArray gives null when thumbnails are absent, which leaves the item's thumbnail
		// unset; only the first listed thumbnail is kept.
		JSONArray thumbnails = video.optJSONArray("videoThumbnails");
		if (thumbnails != null && thumbnails.length() > 0) {
			item.setThumbnailUrl(thumbnails.getJSONObject(0).getString("url"));
		}
		item.setUrl(PAGE_LINK + item.getVideoId());
	}

	@Override
	protected ArrayList<ListItem> doInBackground(String... query) {
		ArrayList<ListItem> list = new ArrayList<ListItem>();
		try {
			// Only query[0] is used; encoding turns spaces and symbols into a valid query value.
			JSONArray results = new JSONArray(fetch(serviceUrl(context) + "/api/v1/search?q=" + URLEncoder.encode(query[0], "UTF-8")));
			for (int i = 0; i < results.length(); i++) {
				// Entries of any other type are skipped.
				if ("video".equals(results.getJSONObject(i).optString("type"))) {
					ListItem item = new ListItem();
					fill(item, results.getJSONObject(i));
					list.add(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Clearing drops the items parsed before the failure, so the callback gets all the
			// results or none.
			list.clear();
		}
		return list;
	}

	@Override
	protected void onPostExecute(ArrayList<ListItem> list) {
		callback.deliver(list);
	}
}
