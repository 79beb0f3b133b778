package app.media;

import android.app.Activity;

/**
 * The download tool's screens.
 */
public class AppActivity extends Activity {
}
