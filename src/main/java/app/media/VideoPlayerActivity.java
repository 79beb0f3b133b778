/*
 * Plays one playlist entry on a SurfaceView and controls it with a MediaController, swipe gestures
 * and the hardware keys. onCreate sets the data source for the entry picked by the static
 * currentPosition, and surfaceCreated attaches the display and prepares the player. The registered
 * onPrepared then binds the controller, sizes the surface and starts playback. currentPosition and
 * topBar are static, and the next and previous listeners step currentPosition and relaunch this
 * activity. Swipes seek by up to 500 ms or change the music volume, and back or the select button
 * opens PlaylistActivity.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

/**
 * Video player
 *
 */
public class VideoPlayerActivity extends Activity implements
		View.OnClickListener, SurfaceHolder.Callback,
		MediaPlayer.OnPreparedListener, MediaController.Listener {
	boolean fullScreen = false;
	TextView titleView;
	static RelativeLayout topBar;
	Button selectButton;
	AudioManager audioManager;
	SurfaceView videoSurface;
	MediaPlayer mediaPlayer;
	MediaController mediaController;
	/**
	 * Index into MediaUtils.playlist. It is static so that the next and previous listeners can
	 * step it before relaunching, and onCreate picks the entry from it rather than from the
	 * position extra.
	 */
	static int currentPosition;
	/**
	 * Only ACTION_DOWN sets these, so every later move is measured from where the touch went down.
	 */
	int touchStartX, touchStartY;
	int swipeThreshold = 100; // px
	Toast toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppResources.LayoutIds.gzofpds3pmq0gl2r_videoplayer_main_activity);
		toast = new Toast(getApplicationContext());
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		selectButton = findViewById(AppResources.ViewIds.btnSelectMusicFromPlaylist);
		topBar = findViewById(AppResources.ViewIds.relTopBar);
		titleView = findViewById(AppResources.ViewIds.txtVideoTitle);
		videoSurface = findViewById(AppResources.ViewIds.videoSurface);
		videoSurface.getHolder().addCallback(this);
		mediaPlayer = new MediaPlayer();
		mediaController = new MediaController(VideoPlayerActivity.this);

		mediaController.setPrevNextListeners(null, null);
		mediaController.setPrevNextListeners(new NextClickListener(this),
				new PrevClickListener(this));
		// A value of -1 means no position extra was sent; then no data source is set and
		// surfaceCreated skips prepare.
		int pos = getIntent().getIntExtra("position", -1);

		if (pos != -1) {
			titleView.setText(MediaUtils.playlist.get(currentPosition).label);
			String path = MediaUtils.playlist.get(currentPosition).value;
			try {
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setDataSource(path);
				mediaPlayer.setOnPreparedListener(this);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		selectButton.setOnClickListener(this);

		mediaController.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN: {

					touchStartX = (int) event.getX();
					touchStartY = (int) event.getY();

					// Returning true on ACTION_DOWN is what makes the later move events reach this
					// listener.
					return true;
				}
				case MotionEvent.ACTION_UP: {
					return true;
				}

				case MotionEvent.ACTION_MOVE: {
					int x = (int) event.getX();
					int y = (int) event.getY();

					// Each delta is start minus current, so a positive dX means the finger moved
					// left and a positive dY means it moved up.
					float dX = touchStartX - x;
					float dY = touchStartY - y;
					// The start point stays fixed until the next down, so every further move event
					// past the threshold seeks or changes the volume again.
					if (dX > 0 && dX > swipeThreshold) {
						System.out.println("Swip Left");
						if (mediaPlayer != null&&mediaPlayer.isPlaying()) {
						if(mediaPlayer.getDuration()!=-1){
							// The backward step is 500 ms, or the current position if that is
							// smaller, so at 300 ms the player seeks to 0 rather than below it.
							int seekPoint=mediaPlayer.getCurrentPosition()<500?mediaPlayer.getCurrentPosition():500;
							mediaPlayer.seekTo(mediaPlayer.getCurrentPosition()-seekPoint);
						}
						}
					}
					if (dX < 0 && -dX > swipeThreshold) {
						System.out.println("Swip Right");
						if (mediaPlayer != null&&mediaPlayer.isPlaying()) {
							if(mediaPlayer.getDuration()!=-1){
								// The forward step is 500 ms, or the remaining time if that is
								// less; with a duration of 10000 and a position of 9800 it seeks
								// 200 ms, to the end.
								int seekPoint=(mediaPlayer.getDuration()-mediaPlayer.getCurrentPosition())<500?(mediaPlayer.getDuration()-mediaPlayer.getCurrentPosition()):500;
								mediaPlayer.seekTo(mediaPlayer.getCurrentPosition()+seekPoint);
							}
							}
					}
					if (dY > 0 && dY > swipeThreshold) {
						System.out.println("swipe Top");
						int maxVolume=audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
						int currentVolume=audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
						// The level rises by one unless that would reach the maximum, in which
						// case it is kept; with a maximum of 15, level 7 becomes 8 and level 14
						// stays 14.
						int volume = ((currentVolume + 1) >= maxVolume ? currentVolume
								: (currentVolume + 1));
						showVolumeToast(volume);
					}
					if (dY < 0 && -dY > swipeThreshold) {
						System.out.println("swipe Bottom");
						int currentVolume=audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
						// The level drops by one unless that would reach 0 or below, so level 5
						// becomes 4 and level 1 stays 1.
						int volume = ((currentVolume - 1) <= 0 ? currentVolume
								: (currentVolume - 1));
						showVolumeToast(volume);
					}

					return true;
				}
				}
				return false;
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SurfaceHolder horizontalSurfaceHolder = null;
		// Outside fullscreen the surface takes the video's own size; in fullscreen it is sized
		// from the display metrics, as in toggleFullScreen.
		if (!fullScreen) {
			horizontalSurfaceHolder = videoSurface.getHolder();
			System.out.println("Video Height and Width "
					+ (mediaPlayer.getVideoHeight() / 2) + "-"
					+ mediaPlayer.getVideoWidth());
			horizontalSurfaceHolder.setFixedSize(
					mediaPlayer.getVideoWidth(),
					mediaPlayer.getVideoHeight());
		} else {
			horizontalSurfaceHolder = videoSurface.getHolder();
			DisplayMetrics dispMetrics = MediaUtils
					.getDisplayMetrics(getApplicationContext());
			System.out.println("Video Height and Width "
					+ dispMetrics.heightPixels + "-" + dispMetrics.widthPixels);
			horizontalSurfaceHolder.setFixedSize(dispMetrics.widthPixels,
					dispMetrics.widthPixels);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch shows the controller for 3000 ms and also shows the top bar; returning false
		// leaves the event unconsumed.
		mediaController.show(3000);
		topBar.setVisibility(View.VISIBLE);
		return false;
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		// The display is attached before prepare. Prepare runs only when a position extra came in,
		// because only then did onCreate set a data source.
		mediaPlayer.setDisplay(surfaceHolder);
		try {

			int pos = getIntent().getIntExtra("position", -1);

			if (pos != -1) {
				mediaPlayer.prepare();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// The activity itself becomes the controller's player, so its Listener methods below
		// forward the controller's actions to mediaPlayer.
		mediaController.setMediaPlayer(this);
		mediaController
				.setAnchorView(findViewById(AppResources.ViewIds.videoSurfaceContainer));

		SurfaceHolder horizontalSurfaceHolder = videoSurface.getHolder();
		System.out.println("Video Height and Width "
				+ (mediaPlayer.getVideoHeight() / 2) + "-"
				+ mediaPlayer.getVideoWidth());
		horizontalSurfaceHolder.setFixedSize(
				mediaPlayer.getVideoWidth(),
				mediaPlayer.getVideoHeight());
		mediaPlayer.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The player is released here and nothing recreates it, so mediaPlayer must not be used
		// after destroy.
		mediaPlayer.release();
	}

	@Override
	public void onBackPressed() {
		// The super call finishes this activity, and PlaylistActivity is then opened with the back
		// slide animation.
		super.onBackPressed();
		Intent intent = new Intent(this, PlaylistActivity.class);
		startActivity(intent);
		overridePendingTransition(AppResources.AnimIds.back_slide_in,
				AppResources.AnimIds.back_slide_out);
		finish();
	}

	@Override
	public int getCurrentPosition() {
		return mediaPlayer.getCurrentPosition();
	}

	@Override
	public int getDuration() {
		return mediaPlayer.getDuration();
	}

	@Override
	public boolean isPlaying() {
		return mediaPlayer.isPlaying();
	}

	@Override
	public void pause() {
		mediaPlayer.pause();
	}

	@Override
	public void seekTo(int pos) {
		mediaPlayer.seekTo(pos);
	}

	@Override
	public void start() {
		mediaPlayer.start();
	}

	@Override
	public boolean isFullScreen() {
		return fullScreen;
	}

	/**
	 * Flips fullScreen and resizes the surface: back to the video's size when leaving fullscreen,
	 * or to a size taken from the display metrics when entering it.
	 */
	@Override
	public void toggleFullScreen() {
		if (fullScreen) {
			SurfaceHolder horizontalSurfaceHolder = videoSurface.getHolder();
			System.out.println("Video Height and Width "
					+ (mediaPlayer.getVideoHeight() / 2) + "-"
					+ mediaPlayer.getVideoWidth());
			horizontalSurfaceHolder.setFixedSize(
					mediaPlayer.getVideoWidth(),
					mediaPlayer.getVideoHeight());
			fullScreen = false;
		} else {
			SurfaceHolder horizontalSurfaceHolder = videoSurface.getHolder();
			DisplayMetrics dispMetrics = MediaUtils
					.getDisplayMetrics(getApplicationContext());
			System.out.println("Video Height and Width "
					+ dispMetrics.heightPixels + "-" + dispMetrics.widthPixels);

			horizontalSurfaceHolder.setFixedSize(dispMetrics.widthPixels,
					dispMetrics.widthPixels);
			fullScreen = true;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case AppResources.ViewIds.btnSelectMusicFromPlaylist:
			Intent intent = new Intent(this, PlaylistActivity.class);
			startActivity(intent);
			overridePendingTransition(AppResources.AnimIds.back_slide_in,
					AppResources.AnimIds.back_slide_out);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The volume keys move the music stream by one step, show the system volume UI and are
		// consumed; keys other than these and back return false for default handling.
		switch (keyCode) {

		case KeyEvent.KEYCODE_VOLUME_UP:
			audioManager.adjustStreamVolume(
					AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE,
					AudioManager.FLAG_SHOW_UI);
			return true;

		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audioManager.adjustStreamVolume(
					AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			return true;
		// The back key is tracked here, so that its release reaches onBackPressed.
		case KeyEvent.KEYCODE_BACK:
			event.startTracking();
			return true;
		default:
			break;
		}
		return false;
	}
	
	
	/**
	 * Shows the given level in a custom toast with a volume icon, then cancels the toast after 100
	 * ms through a Handler on the calling thread. It then sets the music stream to that level with
	 * no flags, so no system volume UI appears.
	 */
	final void showVolumeToast(int volume) {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(
				AppResources.LayoutIds.gzofpds3pmq0gl2r_custom_toast, findViewById(AppResources.ViewIds.toast_layout_root));
		ImageView image = layout.findViewById(AppResources.ViewIds.image);
		image.setImageResource(AppResources.DrawableIds.gzofpds3pmq0gl2r_img_volume);
		TextView text = layout.findViewById(AppResources.ViewIds.text);
		text.setText(String.valueOf(volume));
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(100);
		toast.setView(layout);
		toast.show();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				toast.cancel();
			}
		}, 100);

		audioManager
				.setStreamVolume(
						AudioManager.STREAM_MUSIC,
						volume, 0);
	
	}
}
