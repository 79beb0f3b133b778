/*
 * Answers the share prompt's buttons: negative shows a failure toast, positive shares through the
 * fragment, and any other button does nothing. The positive case calls shareViaFacebook only when
 * app equals "facebook"; any other value, null included, calls shareViaWhatsapp.
 */
package app.media;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import com.cerat.cognisable.concepts.R;

final class ShareDialogListener implements DialogInterface.OnClickListener {
    final String app;
    final DownloadsFragment fragment;
    /**
     * Used only for the failure message text; the toast's context comes from the fragment.
     */
    final Activity activity;

    ShareDialogListener(DownloadsFragment fragment, String app, AppActivity activity) {
        this.fragment = fragment;
        this.app = app;
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        switch(which) {
            default:
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                Toast.makeText(fragment.getActivity(), activity.getString(R.string.share_app_fail), Toast.LENGTH_LONG).show();
                break;
            case DialogInterface.BUTTON_POSITIVE:
                if (app!=null) {
                    if (app.equals("facebook")) {
                        fragment.shareViaFacebook();
                        break;
                    }
                    fragment.shareViaWhatsapp();
                    break;
                }
                fragment.shareViaWhatsapp();
                break;
        }
    }
}
