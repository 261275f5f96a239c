/*
 * Shows the device's Android ID and checks a typed key against a value derived from that ID. On a
 * match it stores an activated flag in the default shared preferences and then confirms. The
 * activate button calls onClick, which calls getExpectedKey and, on success, upgrade and then
 * showConfirmationDialog. A wrong key only shows an error dialog and leaves the screen open.
 */
package com.taldetor.android.shapes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

public class ActivationActivity extends Activity implements View.OnClickListener {

    /**
     * Public so other code can read the flag from the same default preferences; this class only
     * ever writes it as true.
     */
    public static final String ACTIVATED_KEY = "_activated";
    private static final int SALT = 1234567;
    private static final int MULTIPLIER = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activation);

        ((TextView) findViewById(R.id.device_id)).setText(getDeviceID());
        findViewById(R.id.activate_button).setOnClickListener(this);
    }

    private String getDeviceID() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @Override
    public void onClick(View v) {
        String key = ((TextView) findViewById(R.id.key)).getText().toString();
        // The comparison is on the exact text, so extra spaces or leading zeros make the key fail.
        if (key.equals(getExpectedKey())) {
            upgrade();
            showConfirmationDialog();
        } else {
            new AlertDialog.Builder(this)
                .setMessage(R.string.invalid_key_message)
                .setPositiveButton("OK", null)
            .show();
        }
    }

    private void showConfirmationDialog() {
        new AlertDialog.Builder(this)
            .setMessage(R.string.successfully_upgraded_message)
            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The screen closes only after the user dismisses the success dialog.
                    finish();
                }
            })
        .show();
    }

    private void upgrade() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(ACTIVATED_KEY, true);
        // commit writes synchronously, so the flag is stored before the confirmation dialog
        // appears.
        editor.commit();
    }

    private String getExpectedKey() {
        int result = 0;

        String deviceId = getDeviceID();
        // Each character's code is cubed, multiplied by its index and MULTIPLIER, and added to the
        // sum. The first character adds nothing because its index is zero, and the int sum wraps
        // on overflow.
        for (int i = 0; i < deviceId.length(); i++) {
            int digit = (int) deviceId.charAt(i);
            result += i * MULTIPLIER * digit * digit * digit;
        }

        // The key is the decimal text of SALT plus the sum, which can be negative after wrapping.
        return "" + (SALT + result);
    }
}
