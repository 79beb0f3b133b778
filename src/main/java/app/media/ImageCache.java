/*
 * On a cache hit the bitmap is set on the view at once. On a miss an AsyncTask downloads the image
 * through DownloadsFragment.ThumbnailTask.downloadBitmap, then on the main thread stores it and
 * sets it on the view.
 */
package app.media;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * Loads an image url into an ImageView off the main thread, keeping each image in the listener's
 * cache so that it is fetched once.
 */
public final class ImageCache {
	public interface ImageCacheListener {
		void put(String key, Bitmap value);

		Bitmap get(String key);
	}

	private final ImageCacheListener cache;

	public ImageCache(ImageCacheListener cache) {
		this.cache = cache;
	}

	public void load(final String url, final ImageView view) {
		Bitmap cached = cache.get(url);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		// Two loads of one url made before the first finishes both download; a null result leaves
		// the view and the cache unchanged.
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				return DownloadsFragment.ThumbnailTask.downloadBitmap(url);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null) {
					cache.put(url, bitmap);
					view.setImageBitmap(bitmap);
				}
			}
		}.execute();
	}
}
