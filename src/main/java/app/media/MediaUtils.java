/*
 * Static shared state and small device queries: the global playlist and the name of its
 * preferences file, an external storage check, a media store thumbnail lookup and the display
 * metrics.
 */
package app.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import java.util.ArrayList;

/**
 * The playlist in memory and the device facts the player's screens read.
 */
public final class MediaUtils {
	/**
	 * PlaylistActivity fills it from the saved ids; the player moves along it.
	 */
	public static ArrayList<Entry> playlist = new ArrayList<Entry>();
	/**
	 * Name of the preferences file whose key "list" holds the saved ids.
	 */
	public static final String playlistPreferences = "playlist";

	public static boolean isExternalStorageMounted() {
		// Only MEDIA_MOUNTED counts; a read-only mount returns false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * The media store's mini thumbnail of that video, or null.
	 */
	public static Bitmap getVideoThumbnail(Context context, int id) {
		// id is the video's row id in the media store; passing null options gives default
		// decoding.
		return MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), id,
				MediaStore.Video.Thumbnails.MINI_KIND, null);
	}

	public static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}
}
