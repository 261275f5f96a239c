/*
 * Promotion screen offering another app from the market. Later just closes it; no clears the
 * preference flag and closes; yes clears the flag and opens the market page for PACKAGE_NAME. The
 * back key is swallowed, so the user must press one of the three buttons to leave. isShowable
 * reads the same flag, which stays true until no or yes is pressed.
 */
package com.taldetor.android.shapes;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

public class PhonicsPromoActivity extends Activity {

    private static final String PREFERENCE_KEY = "promo_phonics_showable";
    /*package*/ static final String PACKAGE_NAME = "com.intellijoy.android.phonics";
    /*package*/ static final Uri MARKET_PAGE = Uri.parse("market://details?id=" + PACKAGE_NAME);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.promo);

        // Final so the button listeners below can use it.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        findViewById(R.id.root).setBackgroundResource(getBackgroundResource());

        findViewById(R.id.later_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.no_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doNotShowAgain(prefs);
                finish();
            }
        });
        findViewById(R.id.yes_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared before launching, so the promo is not offered again even if
                // the market fails to open.
                doNotShowAgain(prefs);

                // If no app handles the market URI, the exception is caught and finish still runs,
                // so the screen closes either way.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, MARKET_PAGE));
                } catch (ActivityNotFoundException e) {
                    // no app store on this device
                }
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so it neither closes the screen nor reaches
            // the default handling.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public boolean isShowable(SharedPreferences prefs) {
        return prefs.getBoolean(PREFERENCE_KEY, true);
    }

    private int getBackgroundResource() {
        return R.drawable.phonics_promo;
    }

    private void doNotShowAgain(SharedPreferences prefs) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PREFERENCE_KEY, false);
        // commit writes synchronously, so the flag is stored before finish runs.
        editor.commit();
    }
}
