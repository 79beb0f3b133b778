/*
 * Describes one tab of the bar; setIndicator and setContent return the same TabItem, so a tab is
 * built by chaining the two calls.
 */
package app.media;

/**
 * The tabs of a TabBar.
 */
public final class TabNavigation {
	/**
	 * One tab: its label, who is told when it is tapped, and its place in the bar.
	 */
	public static final class TabItem {
		String label;
		TabBar.TabSelectionListener listener;
		/**
		 * Has no setter here, so it stays 0 until other code in the package assigns it.
		 */
		int position;

		public TabItem setIndicator(String label) {
			this.label = label;
			return this;
		}

		public TabItem setContent(TabBar.TabSelectionListener listener) {
			this.listener = listener;
			return this;
		}

		public int getPosition() {
			return position;
		}
	}
}
