/*
 * Wraps a ListAdapter so that rows can be drawn in deletion states, while count, items and ids
 * pass straight through to the delegate. The constructor's observer re-fires the delegate's change
 * and invalidation events from this adapter, so the ListView refreshes with the delegate's data.
 * Each position has an ItemState that is created on first use, and getView and getItemViewType
 * both read it. The view type reported for a position must match the kind of view getView builds,
 * so that recycling hands back a compatible convertView.
 */
package app.media;

import android.database.DataSetObserver;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

final class DeletableListAdapter extends BaseAdapter {

	private DismissibleView host;

	ListAdapter delegate;

	public DeletableListAdapter(final DismissibleView host, ListAdapter delegate) {

		this.host = host;
		this.delegate = delegate;

		this.delegate.registerDataSetObserver(new DataSetObserver() {

			@Override
			public final void onChanged() {
				DeletableListAdapter.this.notifyDataSetChanged();
			}

			@Override
			public final void onInvalidated() {
				DeletableListAdapter.this.notifyDataSetInvalidated();
			}

		});

	}

	/**
	 * States are keyed only by list position, so a state stays with a position rather than with an
	 * item.
	 */
	SparseArray<ItemState> itemStates = new SparseArray<ItemState>();

	@Override
	public final View getView(final int position, View convertView,
			final ViewGroup parent) {
		final ItemState itemState = getItemState(position);
		switch (itemState.state) {

		case DeletionConfirmed: {

			ViewGroup.LayoutParams lp = null;
			// A recycled convertView is reused as it is. A fresh row comes from the delegate when
			// host.inflateDelegate is set, and is otherwise a blank View.
			if (convertView == null) {
				if (host.inflateDelegate) {
					convertView = delegate.getView(position, convertView,
							parent);
					itemState.offset = convertView.getHeight();
					convertView.setTag(host.getId(), itemState);
				} else {
					convertView = new View(host.getContext());
				}
			}
			lp = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 0);
			// The height is the recorded offset times the scale, so an offset of 120 with a scale
			// of 0.5 gives 60 px. An offset of 0, as from a view not yet laid out, makes the row
			// wrap its content.
			lp.height = itemState.offset == 0.0f ? ViewGroup.LayoutParams.WRAP_CONTENT
					: (int) (itemState.offset * itemState.scale);

			convertView.setLayoutParams(lp);
			return convertView;

		}

		case Deleted:
			View v = host.itemViewFactory.getView(position, convertView);
			ViewGroup.LayoutParams lp = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 0);
			lp.height = itemState.offset == 0.0f ? ViewGroup.LayoutParams.WRAP_CONTENT
					: (int) (itemState.offset * itemState.scale);
			v.setLayoutParams(lp);
			return v;

		default: {
			convertView = delegate.getView(position, convertView, parent);
			itemState.offset = convertView.getHeight();
			convertView.setTag(host.getId(), itemState);
			return convertView;

		}
		}

	}

	public final ItemState getItemState(int position) {

		// A negative position returns null instead of creating a state.
		if (position < 0) {
			return null;
		}

		ItemState state = itemStates.get(position);
		if (state == null) {
			state = new ItemState(position);
			itemStates.put(position, state);
		}

		return state;

	}

	@Override
	public final int getItemViewType(int position) {

		final ItemState itemState = getItemState(position);

		// Type 0 is a plain delegate row, type 1 a Deleted row or a confirmed row built from the
		// delegate, and type 2 a blank confirmed row; getViewTypeCount returns 3 to cover them.
		switch (itemState.state) {

		case Deleted:
			return 1;

		case DeletionConfirmed: {
			if (host.inflateDelegate) {
				return 1;
			} else {
				return 2;
			}
		}

		default: {
			return 0;
		}
		}

	}

	@Override
	public final int getViewTypeCount() {
		return 3;
	}

	@Override
	public final int getCount() {
		return delegate.getCount();
	}

	@Override
	public final Object getItem(int position) {
		return delegate.getItem(position);
	}

	@Override
	public final long getItemId(int position) {
		return delegate.getItemId(position);
	}

}
