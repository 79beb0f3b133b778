package app.media;

import android.animation.Animator;
import android.animation.ValueAnimator;

final class DeleteAnimationListener implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
    ValueAnimator animator;
    private ItemState item;
    private DismissibleView view;

    public DeleteAnimationListener(DismissibleView view1, ItemState item1, long duration) {
        view = view1;
        item = item1;
        float f;
        // Alpha animates from its current value out to +1 when positive and to -1 otherwise, so an
        // alpha of 0 goes to -1.
        f = item.alpha > 0.0F ? 1.0F : -1F;
        animator = ValueAnimator.ofFloat(item.alpha, f);
        animator.setDuration(duration);
        animator.addUpdateListener(this);
        animator.addListener(this);
    }

    public void onAnimationStart(Animator animation) {
    }

    public void onAnimationUpdate(ValueAnimator animation) {
        item.alpha = (Float) animation.getAnimatedValue();
        view.invalidate();
    }

    public void onAnimationEnd(Animator animation) {
        DismissibleView dismissibleView = (DismissibleView)view;
        ItemState itemState = (ItemState)item;

        // Without a pending delete request the item is marked confirmed and the removal animation
        // starts. Deleted is set only on the second pass.
        if (!dismissibleView.deleteRequested) {
            itemState.state = ItemState.DragState.DeletionConfirmed;
            new ItemRemovalAnimator(dismissibleView,itemState, dismissibleView.duration).animator.start();
            dismissibleView.invalidate();
            return;
        }

        if (dismissibleView.callback != null) {
            // The callback runs before the state becomes Deleted and before the adapter refreshes.
            dismissibleView.callback.onDeleted();
        }
        itemState.state = ItemState.DragState.Deleted;
        dismissibleView.adapter.notifyDataSetChanged();
    }

    public void onAnimationCancel(Animator animation) {
    }

    public void onAnimationRepeat(Animator animation) {
    }
}
