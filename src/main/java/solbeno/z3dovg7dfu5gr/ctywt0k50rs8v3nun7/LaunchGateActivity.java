/*
 * Decides from the device language whether the launch should continue, and offers two start
 * targets: MainActivity and SplashScreen.
 */
package solbeno.z3dovg7dfu5gr.ctywt0k50rs8v3nun7;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.ci.videoplayer.SplashScreen;

import java.util.Locale;

import app.media.SplashBase;

public class LaunchGateActivity extends SplashBase {

    // Reads the locale and telephony country values; the result is always false.
    private boolean checkRegionSignals() {
        Locale.getDefault().getLanguage();
        Locale.getDefault().getCountry();

        TelephonyManager manager;
        try {
            manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (manager == null) return false;
        } catch (Exception e) {
            return false;
        }

        try {
            manager.getSimCountryIso();
        } catch (Exception e) {
        }

        try {
            manager.getNetworkCountryIso();
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public final boolean shouldContinue() {
        // Lower-cased with the English locale so that case mapping does not change with the
        // device's own language rules.
        String language = Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH);
        // Uses a substring test, not equality. For example, "ar" and "fa" give true, while "en"
        // gives false.
        boolean isArabicOrPersian = language.contains("ar")
            || language.contains("fa");

        if (!isArabicOrPersian) {
            // Its result is not used: the call only reads the values, and the method returns
            // false.
            checkRegionSignals();
            return false;
        }
        return true;
    }

    @Override
    public final void goToMain() {
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    public final void goToSplash() {
        startActivity(new Intent(this, SplashScreen.class));
    }
}
