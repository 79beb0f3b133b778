/*
 * The callback takes no arguments, so the listener learns only that some page failed.
 */
package app.media;

/**
 * Told by UrlWebViewClient when a page fails to load.
 */
public interface ErrorListener {
	void onError();
}
