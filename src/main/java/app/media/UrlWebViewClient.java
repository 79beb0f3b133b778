/*
 * WebViewClient that hands URL decisions, page completion and load errors to optional callbacks
 * given at construction.
 */
package app.media;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class UrlWebViewClient extends WebViewClient {
	private ErrorListener errorListener;
	private UrlCallback urlListener;

	public UrlWebViewClient(ErrorListener listener, UrlCallback urlListener) {
		this.errorListener = listener;
		this.urlListener = urlListener;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String data) {
		if (urlListener != null) {
			// The callback's return value decides: true keeps the WebView from loading the URL
			// itself.
			return urlListener.shouldOpenUrl(data);
		} else {
			return super.shouldOverrideUrlLoading(view, data);
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		// The base handling runs before the error callback, which receives no error details.
		super.onReceivedError(view, errorCode, description, failingUrl);
		if (errorListener != null) {
			errorListener.onError();
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (urlListener != null) {
			urlListener.onPageDone();
		}
	}

	public static interface UrlCallback {
		boolean shouldOpenUrl(String url);

		void onPageDone();
	}
}
