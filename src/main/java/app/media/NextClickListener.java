/*
 * Moves to the next playlist entry. Unless the playlist is missing or currentPosition is already
 * the last index, it increments currentPosition, starts a new VideoPlayerActivity with that
 * position and finishes the current one.
 */
package app.media;

import android.content.Intent;
import android.view.View;

/**
 * On Click of Next Button
 *
 */
final class NextClickListener implements View.OnClickListener {
	VideoPlayerActivity activity;
	
	NextClickListener(VideoPlayerActivity a) {
		activity=a;
	}
	@Override
	public final void onClick(View v) {
		System.out.println("OnClick");
		if(MediaUtils.playlist!=null&&VideoPlayerActivity.currentPosition<(MediaUtils.playlist.size()-1)){
		VideoPlayerActivity.currentPosition++;
		Intent intent=new Intent(activity,VideoPlayerActivity.class);
		intent.putExtra("position", VideoPlayerActivity.currentPosition);
		activity.startActivity(intent);
		activity.finish();
		}
	}
}
