/*
 * Gives tab set-up code the layout's TabBar by its id and the platform fragment manager used for
 * the pager's fragments.
 */
package app.media;

import android.app.FragmentManager;

/**
 * A screen whose layout holds a TabBar over a TabPager of fragments.
 */
public class BaseActivity extends AppActivity {
	public TabBar createTabHost() {
		return findViewById(R.id.tabBar);
	}

	public FragmentManager getPagerFragmentManager() {
		return getFragmentManager();
	}
}
