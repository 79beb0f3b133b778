/*
 * Puts every adapter page into this view's container once, then switches pages by showing one
 * fragment and hiding all the others in a single transaction. setAdapter must run before
 * setCurrentItem, because setCurrentItem reads the adapter's pages and manager before it tells the
 * page listener.
 */
package app.media;

import android.app.FragmentTransaction;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds every page of its adapter and shows one at a time.
 */
public class TabPager extends FrameLayout {
	public interface PageChangeListener {
		void onPageSelected(int position);
	}

	private TabPagerAdapter adapter;
	private PageChangeListener listener;

	public TabPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(TabPagerAdapter adapter) {
		this.adapter = adapter;
		FragmentTransaction transaction = adapter.fragmentManager.beginTransaction();
		for (int i = 0; i < adapter.pages.length; i++) {
			// Pages go into the container whose id is this view's id, so the view needs an id set.
			transaction.add(getId(), adapter.pages[i]);
		}
		// Showing page 0 in the same transaction that adds the pages means the pages never appear
		// together.
		commitShowing(transaction, 0);
	}

	public void setCurrentItem(int position) {
		commitShowing(adapter.fragmentManager.beginTransaction(), position);
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	private void commitShowing(FragmentTransaction transaction, int position) {
		for (int i = 0; i < adapter.pages.length; i++) {
			// A position outside 0 to length-1 matches no page, so every page is hidden.
			if (i == position) {
				transaction.show(adapter.pages[i]);
			} else {
				transaction.hide(adapter.pages[i]);
			}
		}
		// Commits even after the activity has saved its state, where commit would throw; the
		// change may then be lost on restore.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Every page stays alive whatever the limit.
	 */
	public void setOffscreenPageLimit(int limit) {
	}

	public void setOnPageChangeListener(PageChangeListener listener) {
		this.listener = listener;
	}
}
