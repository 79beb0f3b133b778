/*
 * Holds the locale notice's preference key and the language test. The test lowercases the JVM
 * default locale's language and checks whether it contains ar or fa.
 */
package app.media;

import android.app.Activity;

import java.util.Locale;

/**
 * Which devices the download tool is offered on.
 */
public final class LocaleSettings {
	/**
	 * Preference key that remembers the locale notice was shown.
	 */
	public static final String LOCALE_NOTICE_KEY = "locale_notice_shown";

	/**
	 * The rule LaunchGateActivity applies: the device language is Arabic or Persian.
	 */
	public static boolean canRun(Activity activity) {
		String language = Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH);
		return language.contains("ar") || language.contains("fa");
	}
}
