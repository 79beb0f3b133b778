/*
 * Takes a result list, stops and hides the progress bar, then shows either the no-results status
 * or the list in the grid.
 */
package app.media;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows a search's results in the search tab's grid, or the status line when there are none.
 */
public final class SearchResultsListener implements ListCallback {
	final SearchActivity fragment;

	public SearchResultsListener(SearchActivity fragment) {
		this.fragment = fragment;
	}

	@Override
	public void deliver(ArrayList<ListItem> data) {
		fragment.searchProgress.clearAnimation();
		fragment.searchProgress.setVisibility(View.GONE);
		// data must not be null; on an empty list the grid keeps whatever adapter it had.
		if (data.isEmpty()) {
			fragment.statusView.setText(R.string.status_no_results);
			fragment.statusView.setVisibility(View.VISIBLE);
			return;
		}
		fragment.searchResults.setAdapter(new ArrayAdapter<ListItem>(fragment.activity, R.layout.search_result, R.id.videoTitle, data) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The parent sets videoTitle to the item's toString; the next lines overwrite it
				// with the title and the duration formatted from seconds.
				View row = super.getView(position, convertView, parent);
				((TextView) row.findViewById(R.id.videoTitle)).setText(getItem(position).getTitle());
				((TextView) row.findViewById(R.id.videoDuration)).setText(TimeFormat.format(getItem(position).getDuration()));
				return row;
			}
		});
		fragment.searchResults.setVisibility(View.VISIBLE);
	}
}
