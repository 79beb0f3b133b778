/*
 * On attach the fragment registers itself on its MainActivity, so the activity can reach its
 * views. onCreateView inflates the grid, progress bar and status line into public fields that
 * other classes fill. A tapped result is sent as the video extra to VideoDetailsActivity, started
 * for a result with request code 1.
 */
package app.media;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import solbeno.z3dovg7dfu5gr.ctywt0k50rs8v3nun7.MainActivity;

/**
 * The search tab: a grid of results, the search's progress and a status line. Tapping a result
 * opens its details for a download.
 */
public final class SearchActivity extends BaseFragment {
	public Activity activity;
	public GridView searchResults;
	public ProgressBar searchProgress;
	public TextView statusView;

	@Override
	public void onAttach(Activity a) {
		// The cast below throws ClassCastException under any host other than MainActivity.
		activity = a;
		((MainActivity) a).searchFragment = this;
		super.onAttach(a);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container) {
		View rootView = inflater.inflate(R.layout.fragment_search, container, false);
		searchResults = rootView.findViewById(R.id.searchResults);
		searchProgress = rootView.findViewById(R.id.searchProgress);
		statusView = rootView.findViewById(R.id.searchStatus);
		searchResults.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(activity, VideoDetailsActivity.class);
				// ListItem is serializable through BaseItem, so the extra travels as a
				// Serializable.
				intent.putExtra("video", (ListItem) parent.getItemAtPosition(position));
				activity.startActivityForResult(intent, 1);
			}
		});
		return rootView;
	}

	public void showNoNetwork() {
		searchProgress.setVisibility(View.GONE);
		statusView.setText(R.string.status_no_network);
		statusView.setVisibility(View.VISIBLE);
	}

	public void clearResults() {
		// A null adapter empties the grid; the progress bar and status line are left as they are.
		searchResults.setAdapter(null);
	}
}
