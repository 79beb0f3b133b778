/*
 * Animates an item's alpha, redrawing the view on each frame, then either advances or finishes a
 * deletion. The constructor only builds and wires the animator, and starting it is left to whoever
 * holds the animator field. At the end, a view without deleteRequested marks the item
 * DeletionConfirmed and starts an ItemRemovalAnimator. Otherwise the callback, if set, is told,
 * the item is marked Deleted and the adapter is refreshed.
 */
package app.media;

import android.animation.Animator;
import android.animation.ValueAnimator;

final class DeleteAnimationListener implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
    ValueAnimator animator;
    private ItemState item;
    private DismissibleView view;

    public DeleteAnimationListener(DismissibleView view, ItemState item, long duration) {
        this.view = view;
        this.item = item;
        // A positive alpha runs toward 1 and anything else toward -1: 0.4 ends at 1.0, while 0 or
        // -0.2 ends at -1.0.
        float end = item.alpha > 0.0F ? 1.0F : -1F;
        animator = ValueAnimator.ofFloat(item.alpha, end);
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
        if (!view.deleteRequested) {
            item.state = ItemState.DragState.DeletionConfirmed;
            new ItemRemovalAnimator(view, item, view.duration).animator.start();
            view.invalidate();
            return;
        }

        if (view.callback != null) {
            view.callback.onDeleted();
        }
        item.state = ItemState.DragState.Deleted;
        view.adapter.notifyDataSetChanged();
    }

    public void onAnimationCancel(Animator animation) {
    }

    public void onAnimationRepeat(Animator animation) {
    }
}
