/*
 * Stores bitmaps for an ImageCache in an in-memory LruCache keyed by string, with put and get
 * passing straight through to it.
 */
package app.media;

import android.graphics.Bitmap;
import android.util.LruCache;

public final class BitmapLruCache  implements ImageCache.ImageCacheListener {

	final VideoDetailsActivity activity;
	private final LruCache<String, Bitmap> cache;

	public BitmapLruCache(VideoDetailsActivity activity) {
		this.activity = activity;
		// LruCache's default sizeOf counts entries, so ten bitmaps fit, and storing an eleventh
		// evicts the least recently used one.
		cache = new LruCache<String, Bitmap>(10);
	}

	@Override
	public final void put(String key, Bitmap value) {

		cache.put(key, value);
	}

	@Override
	public final Bitmap get(String key) {

		return cache.get(key);
	}
}
