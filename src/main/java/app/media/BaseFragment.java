/*
 * Narrows the fragment view callback to two arguments. The final override drops the saved state,
 * so a subclass builds its view the same way whether or not state was saved, and it cannot
 * override the three-argument form.
 */
package app.media;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A tab's fragment: it builds its view from the inflater and the container alone.
 */
public abstract class BaseFragment extends Fragment {
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return onCreateView(inflater, container);
	}

	public abstract View onCreateView(LayoutInflater inflater, ViewGroup container);

	/**
	 * Where a fragment's own set-up goes, called from its onCreate; the base has none.
	 */
	protected void initialize() {
	}
}
