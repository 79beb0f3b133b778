/*
 * Adapts the platform SearchView's two-method query listener to QueryListener. Submits are
 * forwarded and their result is returned. Text changes return false, so the view keeps its default
 * handling of typing.
 */
package app.media;

import android.content.Context;
import android.widget.SearchView;

/**
 * The search box of MainActivity's action bar; it hands each submitted query to its listener.
 */
public class SearchField extends SearchView {
	public interface QueryListener {
		boolean onQueryTextSubmit(String query);
	}

	public SearchField(Context context) {
		super(context);
	}

	public void setOnQueryTextListener(final QueryListener listener) {
		// Each call replaces any listener set before.
		setOnQueryTextListener(new OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				return listener.onQueryTextSubmit(query);
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				return false;
			}
		});
	}
}
