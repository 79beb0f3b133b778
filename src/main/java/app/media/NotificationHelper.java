/*
 * Builder is a thin subclass of the platform Notification.Builder: it keeps the Context
 * constructor and adds no methods.
 */
package app.media;

import android.app.Notification;
import android.content.Context;

/**
 * Builds DownloadService's notifications.
 */
public final class NotificationHelper {
	/**
	 * The platform's Notification.Builder.
	 */
	public static class Builder extends Notification.Builder {
		public Builder(Context context) {
			super(context);
		}
	}
}
