/*
 * Creates both page fragments once, and keeps the FragmentManager that TabPager uses to add, show
 * and hide them.
 */
package app.media;

import android.app.Fragment;
import android.app.FragmentManager;

/**
 * The pages of MainActivity's TabPager: the search tab, then the downloads tab.
 */
public final class TabPagerAdapter {
	final FragmentManager fragmentManager;
	final Fragment[] pages = { new SearchActivity(), new DownloadsFragment() };

	public TabPagerAdapter(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}
}
