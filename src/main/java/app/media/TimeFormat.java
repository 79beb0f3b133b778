/*
 * Splits seconds by 3600 and 60: 3725 gives hours 1, minutes 62 % 60 = 2 and seconds 5, so
 * "1:02:05"; 1312 gives "21:52".
 */
package app.media;

import java.util.Locale;

/**
 * Formats a count of seconds as "m:ss", or "h:mm:ss" once there are hours.
 */
public final class TimeFormat {
	public static String format(long seconds) {
		long hours = seconds / 3600, minutes = seconds / 60 % 60, rest = seconds % 60;
		if (hours > 0) {
			return String.format(Locale.ENGLISH, "%d:%02d:%02d", hours, minutes, rest);
		}
		return String.format(Locale.ENGLISH, "%d:%02d", minutes, rest);
	}
}
