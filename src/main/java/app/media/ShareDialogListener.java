package app.media;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import com.cerat.cognisable.concepts.R;

final class ShareDialogListener implements DialogInterface.OnClickListener {
    final String app;
    final DownloadsFragment fragment;
    final Activity activity;

    ShareDialogListener(DownloadsFragment fragment1, String app1, AppActivity activity1) {
        fragment = fragment1;
        app = app1;
        activity = activity1;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // BUTTON_NEUTRAL and other values do nothing.
        switch(which) {
            default:
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                // The value 1 equals Toast.LENGTH_LONG.
                Toast.makeText(fragment.getActivity(), activity.getString(R.string.share_app_fail), 1).show();
                break;
            case DialogInterface.BUTTON_POSITIVE:
                // Only "facebook" selects the web or messenger share. Any other value, including
                // null, uses shareViaWhatsapp.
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
