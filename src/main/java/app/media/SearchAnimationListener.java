/*
 * When the progress animation starts, this hides the search fragment's status line; end and repeat
 * do nothing. The fragment's statusView must already be inflated.
 */
package app.media;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the search tab's status line as the progress appears.
 */
public final class SearchAnimationListener implements Animation.AnimationListener {
	final SearchActivity fragment;

	public SearchAnimationListener(SearchActivity fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		fragment.statusView.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
