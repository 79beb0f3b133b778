/*
 * Fetches the video's JSON off the main thread. Back on the main thread it copies the answer into
 * activity.video, then records each format and adds its button. Only when all of that succeeds
 * does it show the details with a fade-in. Any error while parsing, a null answer included, takes
 * the not-found path.
 */
package app.media;

import android.os.AsyncTask;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks the video service for the video whose id is videoId, then fills VideoDetailsActivity's
 * info panel: title, duration, thumbnail and one download button per format. A video the service
 * does not know, or a failed request, closes the screen with no result.
 */
public final class VideoInfoLoader extends AsyncTask<Void, Void, JSONObject> {
	private final NonNullHolder<VideoDetailsActivity> holder;
	/**
	 * Must be set before execute; it is appended to the request path as given.
	 */
	public String videoId;

	public VideoInfoLoader(NonNullHolder<VideoDetailsActivity> holder) {
		this.holder = holder;
	}

	@Override
	protected JSONObject doInBackground(Void... params) {
		try {
			return new JSONObject(YoutubeSearchTask.fetch(YoutubeSearchTask.serviceUrl(holder.wrapped) + "/api/v1/videos/" + videoId));
		} catch (Exception e) {
			e.printStackTrace();
			// A null answer reaches onPostExecute, where fill throws on it and the catch closes
			// the screen.
			return null;
		}
	}

	@Override
	protected void onPostExecute(JSONObject info) {
		VideoDetailsActivity activity = holder.wrapped;
		LinearLayout formatList = activity.findViewById(R.id.videoFormatList);
		try {
			YoutubeSearchTask.fill(activity.video, info);
			JSONArray streams = info.getJSONArray("formatStreams");
			for (int i = 0; i < streams.length(); i++) {
				JSONObject stream = streams.getJSONObject(i);
				// A stream without url, qualityLabel or container throws and ends the whole
				// screen, not just that one format.
				VideoFormat format = new VideoFormat(stream.getString("url"), stream.getString("qualityLabel"), stream.getString("container"));
				activity.formats.add(format);
				Button button = new Button(activity);
				button.setText(format.label + " " + format.extension);
				// Each button keeps its own format, so a tap downloads exactly that one.
				button.setOnClickListener(new DownloadClickListener(activity, format));
				formatList.addView(button);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity, R.string.notice_video_not_found, Toast.LENGTH_LONG).show();
			activity.finish();
			return;
		}
		((TextView) activity.findViewById(R.id.videoTitle)).setText(activity.video.getTitle());
		((TextView) activity.findViewById(R.id.videoDuration)).setText(TimeFormat.format(activity.video.getDuration()));
		// fill leaves the thumbnail URL untouched when the answer lists none, so it can still be
		// null here.
		if (activity.video.getThumbnailUrl() != null) {
			activity.imageCache.load(activity.video.getThumbnailUrl(), activity.findViewById(R.id.videoThumbnail));
		}
		activity.findViewById(R.id.youtubeButton).setOnClickListener(new YoutubeClickListener(activity));
		activity.findViewById(R.id.videoInfoLoader).setVisibility(View.GONE);
		activity.fadeAnimation = AnimationUtils.loadAnimation(activity, android.R.anim.fade_in);
		// The activity is told when the fade ends.
		activity.fadeAnimation.setAnimationListener(activity);
		activity.findViewById(R.id.videoInfo).startAnimation(activity.fadeAnimation);
	}
}
