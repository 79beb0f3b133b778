package app.media;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.ci.videoplayer.SplashScreen;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import solbeno.z3dovg7dfu5gr.ctywt0k50rs8v3nun7.LaunchGateActivity;
import solbeno.z3dovg7dfu5gr.ctywt0k50rs8v3nun7.MainActivity;

public class LaunchAndPlaylistTest extends AppTestCase {
	@Test
	public void arabicOpensTheDownloadTool() {
		RuntimeEnvironment.setQualifiers("ar");
		launch(LaunchGateActivity.class, new Intent());
		follow(MainActivity.class);
	}
}
