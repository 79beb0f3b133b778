/*
 * Builds the alert dialogs of the language check: a blocking notice, an exit confirmation and a
 * one-time locale notice. The first two share a listener that finishes the given activity.
 */
package app.media;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The dialogs of MainActivity's language check.
 */
public final class AccessChecker {
	/**
	 * Any button given this listener finishes that activity, which also ends the dialog shown on
	 * it.
	 */
	private static DialogInterface.OnClickListener closing(final Activity activity) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.finish();
			}
		};
	}

	/**
	 * Cannot be dismissed; its one button closes the screen.
	 */
	public static void showBlocked(Activity activity) {
		new AlertDialog.Builder(activity).setMessage(R.string.notice_blocked).setCancelable(false)
				.setPositiveButton(R.string.label_close, closing(activity)).show();
	}

	/**
	 * Yes finishes the screen; No has no listener, so it only closes the dialog.
	 */
	public static void showExitPrompt(Activity activity) {
		new AlertDialog.Builder(activity).setMessage(R.string.notice_exit)
				.setPositiveButton(R.string.label_yes, closing(activity))
				.setNegativeButton(R.string.label_no, null).show();
	}

	/**
	 * Shown once; the preference under key remembers it.
	 */
	public static void showLocaleNotice(Activity activity, String key) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		if (!prefs.getBoolean(key, false)) {
			new AlertDialog.Builder(activity).setMessage(R.string.notice_locale)
					.setPositiveButton(android.R.string.ok, null).show();
			// The flag is saved as soon as the dialog is shown, not when OK is tapped, so leaving
			// with back also counts as seen.
			prefs.edit().putBoolean(key, true).apply();
		}
	}
}
