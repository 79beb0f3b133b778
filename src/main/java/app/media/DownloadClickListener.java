/*
 * On a tap, copies the activity's current video and the chosen format into a DownloadProgress. It
 * then hands that back to the calling activity under the "download" extra with result code 1, and
 * closes the activity.
 */
package app.media;

import android.content.Intent;
import android.util.Log;
import android.view.View;

public final class DownloadClickListener implements View.OnClickListener {
	
	final VideoFormat format;
	final VideoDetailsActivity activity;

	public DownloadClickListener(VideoDetailsActivity activity, VideoFormat format) {
		this.activity = activity;
		this.format = format;
	}

	@Override
	public final void onClick(View v) {
		Log.d("URL", format.url);
		ListItem video = activity.video;
        
		DownloadProgress progress = new DownloadProgress();
		progress.setTitle(video.getTitle());
		progress.id = video.id;
		progress.imageUrl = video.imageUrl;
		progress.setSubtitle(video.getSubtitle());
		progress.setThumbnailUrl(video.getThumbnailUrl());
		progress.setDuration(video.getDuration());
		progress.setVideoId(video.getVideoId());
		progress.qualityLabel = format.label;
		// An mp3 format is recorded with the mp4 extension; every other format keeps its own
		// extension.
		if (format.extension.equals("mp3")) {
			progress.extension = "mp4";
		} else {
			progress.extension = format.extension;
		}
		progress.fileUrl = format.url;
		// The folder comes from the static downloadPath, which the path spinner in
		// VideoDetailsActivity sets on each selection.
		progress.path = VideoDetailsActivity.downloadPath + "/";
		Intent intent = new Intent();
		intent.putExtra("download", progress);
		intent.putExtra("isMp3", false);
		activity.setResult(1, intent);
		activity.finish();
	}
}
