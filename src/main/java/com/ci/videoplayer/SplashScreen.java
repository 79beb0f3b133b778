/*
 * Shows the splash layout, then after 2000 ms on the main thread starts PlaylistActivity and
 * finishes itself, so Back from the playlist does not return to the splash.
 */
package com.ci.videoplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import app.media.AppResources;
import app.media.PlaylistActivity;

/**
 * Shows the splash image for two seconds, then the playlist.
 */
public class SplashScreen extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppResources.LayoutIds.gzofpds3pmq0gl2r_splash_activity);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(SplashScreen.this, PlaylistActivity.class));
				finish();
			}
		}, 2000);
	}
}
