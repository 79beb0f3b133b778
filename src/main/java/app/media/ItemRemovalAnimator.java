/*
 * Animates the removal of one row in a DismissibleView. Over the given duration, the row's
 * ItemState scale runs from 1 to 0 and the adapter is notified on every frame. At the end, the
 * view's deletion callback fires and the adapter's position-keyed state map drops the row and
 * renumbers the rows after it.
 */
package app.media;

import android.animation.Animator;
import android.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class ItemRemovalAnimator implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
	ValueAnimator animator;
	private ItemState item;
	private DismissibleView listView;

	public ItemRemovalAnimator(DismissibleView listView, ItemState item, long duration) {
		this.listView = listView;
		this.item = item;
		animator = ValueAnimator.ofFloat(1f, 0f);
		animator.setDuration(duration);
		animator.addUpdateListener(this);
		animator.addListener(this);
	}

	@Override
	public final void onAnimationStart(Animator animation) {
	}

	@Override
	public final void onAnimationCancel(Animator animation) {
	}

	@Override
	public final void onAnimationRepeat(Animator animation) {
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator animation) {
		float fraction = (Float) animation.getAnimatedValue();
		item.scale = fraction;
		// Notifying on each frame makes the list redraw its rows while the scale shrinks.
		listView.adapter.notifyDataSetChanged();
	}

	@Override
	public final void onAnimationEnd(Animator animator) {
        // Callbacks fire only when deletedListener is set; confirmNeeded then picks the confirmed
        // callback, which receives the position, over the plain one, which receives nothing.
        if (listView.deletedListener != null) {
            if (listView.confirmNeeded)
            	listView.deletionConfirmedListener.onItemDeletionConfirmed(item.position);
            else
            	listView.deletedListener.onItemDeleted();
        }
        DeletableListAdapter adapter = listView.adapter;
        adapter.itemStates.remove(item.position);
        // shift the states of all following items one position up
        List<Integer> keys = new ArrayList<Integer>();
        for (int i = 0; i < adapter.itemStates.size(); i++) {
            int key = adapter.itemStates.keyAt(i);
            if (key > item.position)
                keys.add(key);
        }
        // Ascending order means each key moves down into a slot that is already empty. For
        // example, removing 2 from keys {1,3,4} moves 3 to 2 and then 4 to 3, giving {1,2,3}.
        Collections.sort(keys);
        for (Integer key : keys) {
            ItemState movedItem = adapter.itemStates.get(key);
            adapter.itemStates.remove(key);
            movedItem.position--;
            adapter.itemStates.put(movedItem.position, movedItem);
        }
	}
}
