/*
 * Moves to the previous entry. When a playlist exists and currentPosition is above 0, it
 * decrements currentPosition, starts a new VideoPlayerActivity with that position and finishes the
 * current one.
 */
package app.media;

import android.content.Intent;
import android.view.View;

/**
 * On Click of Previous Button
 *
 */
final class PrevClickListener implements View.OnClickListener {
	VideoPlayerActivity activity;
	
	PrevClickListener(VideoPlayerActivity a) {
		activity=a;
	}
	@Override
	public final void onClick(View v) {
		if(MediaUtils.playlist!=null&&VideoPlayerActivity.currentPosition>0){
		VideoPlayerActivity.currentPosition--;
		Intent intent=new Intent(activity,VideoPlayerActivity.class);
		intent.putExtra("position", VideoPlayerActivity.currentPosition);
		activity.startActivity(intent);
		activity.finish();
		}
	}
}
