/*
 * WebView with scroll bars off, JavaScript on and no saved form data or passwords, which loads
 * either an inline HTML string or a URL at construction, escaping the inline HTML first.
 */
package app.media;

import android.app.Activity;
import android.webkit.WebView;

public class HtmlWebView extends WebView {
	public HtmlWebView(Activity act, UrlWebViewClient client) {
		this(act, null, null, client);
	}

	public HtmlWebView(Activity act, String url, String htmlstring,
					   UrlWebViewClient webViewClient) {

		super(act);
		this.setScrollContainer(false);
		this.setHorizontalScrollBarEnabled(false);
		this.setVerticalScrollBarEnabled(false);
		this.getSettings().setAppCacheEnabled(false);
		this.getSettings().setJavaScriptEnabled(true);
		this.getSettings().setLoadsImagesAutomatically(true);
		this.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		this.getSettings().setSaveFormData(false);
		this.getSettings().setSavePassword(false);

		if (webViewClient != null) {
			this.setWebViewClient(webViewClient);
		}
		// Inline HTML wins when it is non-empty; an empty or null string falls back to the URL,
		// and with both null nothing loads.
		if (htmlstring != null && !htmlstring.equals("")) {
			this.loadData(htmlstring, "text/html; charset=UTF-8", "utf-8");
		} else if (url != null) {
			this.loadUrl(url);
		}
	}

	@Override
	public void loadData(String data, String mimeType, String encoding) {
		// Percent-escapes '#', the single quote and '%' before handing the data on; for example
		// "50%#" becomes "50%25%23". A null data string throws here.
		StringBuilder sb = new StringBuilder(data.length() + 100);
		for (char c : data.toCharArray()) {
			switch (c) {
				case '#':
					sb.append("%23");
					break;

				case '\'':
					sb.append("%27");
					break;

				case '%':
					sb.append("%25");
					break;

				default:
					sb.append(c);
			}
		}
		super.loadData(sb.toString(), mimeType, encoding);
	}

}
