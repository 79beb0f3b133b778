/*
 * setup clears the row. addTab appends an equally weighted, centred white text view, numbers the
 * tab by its index and selects only the first; a click passes the tab to its own listener.
 * setCurrentTab moves the selected state by index.
 */
package app.media;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs. A tapped tab tells its listener; setCurrentTab marks the tab shown.
 */
public class TabBar extends LinearLayout {
	public interface TabSelectionListener {
		void onTabSelected(TabNavigation.TabItem tab);
	}

	public TabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setup() {
		removeAllViews();
	}

	public TabNavigation.TabItem newTab() {
		return new TabNavigation.TabItem();
	}

	public void addTab(final TabNavigation.TabItem tab) {
		// The child count before adding, so tabs are numbered 0, 1, 2 in the order added; setup
		// clears the views, so numbering starts again from 0.
		tab.position = getChildCount();
		TextView view = new TextView(getContext());
		view.setText(tab.label);
		view.setGravity(Gravity.CENTER);
		view.setPadding(0, 24, 0, 24);
		view.setTextColor(Color.WHITE);
		view.setBackgroundResource(R.drawable.tab_background);
		view.setSelected(tab.position == 0);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tab's listener must be set before the tab is tapped.
				tab.listener.onTabSelected(tab);
			}
		});
		addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	public void setCurrentTab(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			// An index outside the range deselects every tab.
			getChildAt(i).setSelected(i == index);
		}
	}
}
