/*
 * Drives the app's start in a test JVM. It sets the device language and mounted storage, and
 * points the video_service_url preference at a local VideoService. It then builds
 * LaunchGateActivity and keeps building whichever activity was started next until none is.
 * nextStarted is what links the steps: each call runs three seconds of main-thread work and pops
 * one started intent. The last activity built has its decor view drawn into a bitmap and written
 * as a PNG.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import solbeno.z3dovg7dfu5gr.ctywt0k50rs8v3nun7.LaunchGateActivity;
import stubs.VideoService;

/**
 * Starts the app on the device stand-in (Robolectric) in the language given as -Dlang: launches
 * LaunchGateActivity, follows each activity it starts in turn, prints their class names and saves
 * the last screen as target/start-LANG.png. Run: mvn -q test -Dtest=StartApp -Dlang=ar
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		// Defaults to en when -Dlang is absent; the same value is the resource qualifier and part
		// of the PNG's name.
		String lang = System.getProperty("lang", "en");
		// The device: its language, its external storage with the Download folder, and the video
		// service, here the stand-in on 127.0.0.1.
		RuntimeEnvironment.setQualifiers(lang);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The result of mkdirs is ignored, so a folder that already exists is fine.
		new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS).mkdirs();
		// The port is read back through port() below rather than taken from the constructor
		// argument.
		VideoService service = new VideoService(0);
		// commit writes synchronously, so the URL is stored before the first activity can read it.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("video_service_url", "http://127.0.0.1:" + service.port()).commit();

		Activity activity = Robolectric.buildActivity(LaunchGateActivity.class, new Intent()).setup().get();
		System.out.println("Started: " + activity.getClass().getName());
		// Each activity built here may start another; the loop ends once three idle seconds pass
		// with no new start.
		for (Intent next; (next = nextStarted()) != null;) {
			// The intent's component gives the class name; asSubclass throws ClassCastException if
			// that class is not an Activity.
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			activity = Robolectric.buildActivity(type, next).setup().get();
			System.out.println("Started: " + type.getName());
		}
		// Lets the last screen run posted and delayed work for a second before it is captured.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		View screen = activity.getWindow().getDecorView();
		// The size comes from the laid-out decor view; ARGB_8888 keeps transparency in the image.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// Resolved against the working directory; a rerun in the same language overwrites the
		// file.
		File png = new File("target", "start-" + lang + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + png.getPath());
		// Reached only if nothing above throws.
		service.stop();
	}

	/**
	 * The next activity the app starts within three seconds, or null.
	 */
	static Intent nextStarted() {
		// idleFor advances the main looper's clock, running every message that falls due within
		// that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
