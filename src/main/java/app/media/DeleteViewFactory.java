/*
 * Builds the confirm and cancel row that a DismissibleView shows at a position, and routes each
 * button press back to that host with the position.
 */
package app.media;

import android.view.View;

import app.media.AppResources.LayoutIds;
import app.media.AppResources.ViewIds;

public final class DeleteViewFactory implements DismissibleView.ViewFactory {
    DismissibleView host;

    public DeleteViewFactory(DismissibleView host) {
        this.host = host;
    }

    @Override
    public final View getView(final int position, View v) {
        // A recycled view is reused as is; only a null one is inflated, using the host's context.
        if (v == null)
            v = View.inflate(host.getContext(), LayoutIds.gzofpds3pmq0gl2r_view_deletedview, null);
        View cancel = v.findViewById(ViewIds.deletedView_cancel);
        // Listeners are replaced on every call, so a reused view reports the position of its
        // latest bind, not its first.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                host.cancel(position);
            }
        });
        View ok = v.findViewById(ViewIds.deleteView_Confirm);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                host.confirm(position);
            }
        });
        return v;
    }
}
