/*
 * Wraps any adapter in a DeletableListAdapter that keeps one ItemState per row, and drives
 * swipe-to-delete through that state. onTouchEvent moves a row from Normal to Dragged once the
 * finger moves sideways past the touch slop, and keeps the swipe fraction in alpha. On release it
 * hands the row to DeleteAnimationListener or springs it back. drawChild finds each row's state in
 * the child's tag keyed by this list's id, and paints the row offset and faded. cancel puts a row
 * back by position; confirm starts its removal.
 */
package app.media;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose rows are swiped away sideways. A row dragged past half its width slides out, then
 * shows the deleted view (Cancel/Confirm) when a ViewFactory is set, or collapses at once; a
 * shorter drag springs back.
 */
public final class DismissibleView extends ListView {
	public interface ViewFactory {
		View getView(int position, View convertView);
	}

	public interface ItemDeletedListener {
		void onItemDeleted();
	}

	public interface ItemDeletionConfirmedListener {
		void onItemDeletionConfirmed(int position);
	}

	public interface Callback {
		void onDeleted();
	}

	/**
	 * Package-private; the helper classes built with this view are in the same package.
	 */
	DeletableListAdapter adapter;
	/**
	 * In milliseconds, from the platform's short animation time; used by the spring-back, delete
	 * and removal animations.
	 */
	long duration;
	boolean inflateDelegate;
	ViewFactory itemViewFactory;
	/**
	 * setDeletedViewAdapter keeps this true exactly when a deleted-view factory is set.
	 */
	boolean deleteRequested;
	Callback callback;
	ItemDeletedListener deletedListener;
	boolean confirmNeeded;
	ItemDeletionConfirmedListener deletionConfirmedListener;

	/**
	 * How far a sideways move must go before a row counts as dragged.
	 */
	private final int touchSlop;
	private float downX, downY;
	/**
	 * The state of the row under the finger, while it may still be dragged.
	 */
	private ItemState touched;

	public DismissibleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfigHelper.getPagingTouchSlop(ViewConfiguration.get(context));
		duration = getResources().getInteger(android.R.integer.config_shortAnimTime);
	}

	@Override
	public void setAdapter(ListAdapter delegate) {
		// Every adapter set is wrapped afresh, so row states kept by an earlier wrapper are
		// dropped with it.
		adapter = new DeletableListAdapter(this, delegate);
		super.setAdapter(adapter);
	}

	public void setOnItemDeletedListener(ItemDeletedListener listener) {
		deletedListener = listener;
	}

	public void setConfirmNeeded(boolean confirmNeeded) {
		this.confirmNeeded = confirmNeeded;
	}

	public void setOnItemDeletionConfirmedListener(ItemDeletionConfirmedListener listener) {
		deletionConfirmedListener = listener;
	}

	public void setDeletedViewAdapter(ViewFactory factory) {
		itemViewFactory = factory;
		deleteRequested = factory != null;
	}

	/**
	 * Setting alpha to 0 makes drawChild paint the row in place again; the list is then asked to
	 * rebind its rows.
	 */
	public void cancel(int position) {
		ItemState item = adapter.getItemState(position);
		item.state = ItemState.DragState.Normal;
		item.alpha = 0f;
		adapter.notifyDataSetChanged();
	}

	/**
	 * The row is marked before the animation starts, so a new touch on it is ignored: ACTION_DOWN
	 * only accepts Normal rows.
	 */
	public void confirm(int position) {
		ItemState item = adapter.getItemState(position);
		item.state = ItemState.DragState.DeletionConfirmed;
		new ItemRemovalAnimator(this, item, duration).animator.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without an adapter there are no row states, so the list handles the touch as usual.
		if (adapter == null) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			// pointToPosition returns -1 when the point is on no row, which leaves touched null.
			int position = pointToPosition((int) downX, (int) downY);
			touched = position < 0 ? null : adapter.getItemState(position);
			// Rows that are animating or showing the deleted view can't be dragged.
			if (touched != null && touched.state != ItemState.DragState.Normal) {
				touched = null;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (touched == null) {
				break;
			}
			float dX = event.getX() - downX;
			// Both tests must pass. With a slop of 16, dX 20 and dY 5 start a drag, but dX 20 and
			// dY 30 leave the gesture to the list so it can scroll.
			if (touched.state == ItemState.DragState.Normal && Math.abs(dX) > touchSlop
					&& Math.abs(dX) > Math.abs(event.getY() - downY)) {
				touched.state = ItemState.DragState.Dragged;
				// A cancelled copy of the event makes the list stop tracking the gesture as its
				// own tap or scroll; recycle then releases the copy.
				MotionEvent cancel = MotionEvent.obtain(event);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			if (touched.state == ItemState.DragState.Dragged) {
				// The swipe as a fraction of the list width, clamped to -1..1, with the sign
				// keeping the direction. For example, dX 300 on a 1000-pixel list gives 0.3, and
				// dX -1500 gives -1.
				touched.alpha = Math.max(-1f, Math.min(1f, dX / getWidth()));
				invalidate();
				// Consuming the move keeps the list from scrolling while a row is dragged.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			ItemState item = touched;
			// Cleared first, so the next gesture starts fresh whichever branch runs below.
			touched = null;
			if (item != null && item.state == ItemState.DragState.Dragged) {
				// Past half the width the row slides out: 0.6 goes, 0.4 springs back, and exactly
				// 0.5 also springs back.
				if (Math.abs(item.alpha) > 0.5f) {
					new DeleteAnimationListener(this, item, duration).animator.start();
				} else {
					springBack(item);
				}
				return true;
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	private void springBack(final ItemState item) {
		// The state is reset at once, not at the animation's end, so the row can be grabbed again
		// while it springs back.
		item.state = ItemState.DragState.Normal;
		ValueAnimator animator = ValueAnimator.ofFloat(item.alpha, 0f);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Each frame stores the fraction and redraws; drawChild does the painting.
				item.alpha = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	/**
	 * Draws a row shifted sideways by its share of the swipe and faded as much.
	 */
	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		// Rows with no ItemState tag, or with alpha 0, draw normally without an extra layer.
		Object tag = child.getTag(getId());
		if (!(tag instanceof ItemState) || ((ItemState) tag).alpha == 0f) {
			return super.drawChild(canvas, child, drawingTime);
		}
		float alpha = ((ItemState) tag).alpha;
		// Opacity falls as the swipe grows. Alpha 0.3 gives 255 × 0.7 = 178 after truncation, and
		// the layer is bounded to the child's rectangle.
		int saved = canvas.saveLayerAlpha(child.getLeft(), child.getTop(), child.getRight(), child.getBottom(),
				(int) (255 * (1 - Math.abs(alpha))));
		// The shift is the fraction times the child's width: 0.3 on 1000 pixels moves the row 300
		// pixels right, and negative values move it left.
		canvas.translate(alpha * child.getWidth(), 0);
		boolean more = super.drawChild(canvas, child, drawingTime);
		// Restoring to the saved count undoes both the layer and the translation before the next
		// child is drawn.
		canvas.restoreToCount(saved);
		return more;
	}
}
