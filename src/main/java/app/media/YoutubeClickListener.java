package app.media;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * To play the current video in youtube app
 */

public final class YoutubeClickListener implements View.OnClickListener {
	final VideoDetailsActivity activity;

	public YoutubeClickListener(VideoDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Opens the video through the vnd.youtube scheme. Without an installed app that handles
		// that scheme the tap does nothing.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + activity.video.getVideoId()));
		intent.putExtra("VIDEO_ID", activity.video.getVideoId());
		intent.putExtra("force_fullscreen", true);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
