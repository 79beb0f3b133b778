/*
 * A frame overlay inflated from a layout, with the Listener set by setMediaPlayer as its player.
 * show() makes it visible, starts a once-a-second refresh of the seek bar, times and icons, and
 * schedules hide(), which also hides VideoPlayerActivity's static top bar. The button and seek
 * handlers call the player directly, so setMediaPlayer must come before the controls are shown.
 */
package app.media;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The player's controls, laid over the video: play/pause, rewind, fast forward, previous, next,
 * full screen, and a seek bar between the position and the duration.
 */
public class MediaController extends FrameLayout {
	/**
	 * The player the controls act on.
	 */
	public interface Listener {
		int getCurrentPosition();

		int getDuration();

		boolean isPlaying();

		void pause();

		void seekTo(int pos);

		void start();

		boolean isFullScreen();

		void toggleFullScreen();
	}

	private Listener player;
	private final ImageButton pauseButton, fullscreenButton;
	private final SeekBar progress;
	private final TextView endTime, currentTime;
	/**
	 * Posted by show to run after its timeout.
	 */
	private final Runnable hider = new Runnable() {
		@Override
		public void run() {
			hide();
		}
	};
	/**
	 * Reposts itself every second until show, hide or detaching removes it.
	 */
	private final Runnable updater = new Runnable() {
		@Override
		public void run() {
			updateViews();
			postDelayed(this, 1000);
		}
	};

	public MediaController(Context context) {
		super(context);
		inflate(context, R.layout.gzofpds3pmq0gl2r_media_controller, this);
		pauseButton = findViewById(R.id.pause);
		fullscreenButton = findViewById(R.id.fullscreen);
		progress = findViewById(R.id.mediacontroller_progress);
		endTime = findViewById(R.id.time);
		currentTime = findViewById(R.id.time_current);
		// The bar always runs 0 to 1000, in thousandths of the duration, whatever the video's
		// length.
		progress.setMax(1000);
		OnClickListener buttons = new OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.pause) {
					if (player.isPlaying()) {
						player.pause();
					} else {
						player.start();
					}
				} else if (id == R.id.rew) {
					// Back 5 seconds, stopping at 0; from 3000 ms the player seeks to 0.
					player.seekTo(Math.max(0, player.getCurrentPosition() - 5000));
				} else if (id == R.id.ffwd) {
					// Forward 15 seconds, stopping at the duration; at 50000 of 60000 ms it seeks
					// to 60000.
					player.seekTo(Math.min(player.getDuration(), player.getCurrentPosition() + 15000));
				} else {
					// The fullscreen button is the only other view given this listener.
					player.toggleFullScreen();
				}
				// Any tap restarts the three-second hide timer.
				show(3000);
			}
		};
		pauseButton.setOnClickListener(buttons);
		fullscreenButton.setOnClickListener(buttons);
		findViewById(R.id.rew).setOnClickListener(buttons);
		findViewById(R.id.ffwd).setOnClickListener(buttons);
		progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
				if (fromUser) {
					// Long arithmetic avoids int overflow: 3,600,000 ms × 1000 exceeds the int
					// range. There, a value of 500 seeks to 1,800,000.
					player.seekTo((int) ((long) player.getDuration() * value / 1000));
					show(3000);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		// Hidden until the first show.
		setVisibility(GONE);
	}

	public void setMediaPlayer(Listener player) {
		this.player = player;
	}

	public void setAnchorView(ViewGroup anchor) {
		// Fills the whole anchor; a view can have only one parent, so adding it a second time
		// throws.
		anchor.addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setPrevNextListeners(OnClickListener next, OnClickListener prev) {
		// The constructor does not wire next and prev, so they do nothing until this is called.
		findViewById(R.id.next).setOnClickListener(next);
		findViewById(R.id.prev).setOnClickListener(prev);
	}

	/**
	 * Shows the controls, then hides them with the top bar after timeout ms. Until the player is
	 * prepared there is nothing to show.
	 */
	public void show(int timeout) {
		if (player == null) {
			return;
		}
		setVisibility(VISIBLE);
		// Removing before posting keeps a single updater chain however often show is called.
		removeCallbacks(updater);
		post(updater);
		removeCallbacks(hider);
		// Each call moves the hide to timeout milliseconds from now.
		postDelayed(hider, timeout);
	}

	/**
	 * Once the screen is gone its player may be released, so the updates stop with it.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(updater);
	}

	void hide() {
		setVisibility(GONE);
		// The static top bar must already be set when hide runs.
		VideoPlayerActivity.topBar.setVisibility(GONE);
		removeCallbacks(updater);
	}

	private void updateViews() {
		int position = player.getCurrentPosition(), duration = player.getDuration();
		if (duration > 0) {
			// Skipped unless the duration is positive, which avoids dividing by zero; 30000 of
			// 120000 ms gives 250.
			progress.setProgress((int) (1000L * position / duration));
		}
		// TimeFormat takes seconds, so the milliseconds are divided by 1000.
		endTime.setText(TimeFormat.format(duration / 1000));
		currentTime.setText(TimeFormat.format(position / 1000));
		pauseButton.setImageResource(player.isPlaying() ? R.drawable.gzofpds3pmq0gl2r_ic_media_pause : R.drawable.gzofpds3pmq0gl2r_ic_media_play);
		fullscreenButton.setImageResource(player.isFullScreen() ? R.drawable.gzofpds3pmq0gl2r_ic_media_fullscreen_shrink : R.drawable.gzofpds3pmq0gl2r_ic_media_fullscreen_stretch);
	}
}
