/*
 * Opens the activation screen the way the player does, by clicking its settings entry, after
 * setting the device's ANDROID_ID. It checks that the screen shows that id. It then checks that a
 * wrong key and an empty key each bring up the invalid-key alert and leave the activated flag
 * unset.
 */
package com.taldetor.android.shapes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivationActivityTest {

    @Test
    public void theActivationScreenShowsTheDeviceIdAndRefusesAWrongOrAnEmptyKey() {
        // The device's part: its id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "4f2a9c1e7b3d5a60");
        // Under Robolectric the click only records the started Intent, so the test reads it back
        // and builds ActivationActivity from that Intent itself.
        PreferencesActivityTest.click(PreferencesActivityTest.open(), R.string.enter_activation_key);
        Intent opened = HomeActivityTest.nextStarted();
        assertEquals(ActivationActivity.class.getName(), opened.getComponent().getClassName());
        ActivationActivity activation = Robolectric.buildActivity(ActivationActivity.class, opened).setup().get();
        assertEquals("4f2a9c1e7b3d5a60", ((TextView) activation.findViewById(R.id.device_id)).getText().toString());

        // The two rounds are an empty key and a non-matching one; both must fail the same way.
        for (String key : new String[] {"", "98765"}) {
            ((TextView) activation.findViewById(R.id.key)).setText(key);
            activation.findViewById(R.id.activate_button).performClick();
            assertEquals(activation.getString(R.string.invalid_key_message),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            // Closing the alert before the next round leaves no dialog showing when the next key
            // is tried.
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
            // The flag would live in the default shared preferences under ACTIVATED_KEY; after a
            // refused key it must be absent, not merely false.
            assertFalse(Game.preferences().contains(ActivationActivity.ACTIVATED_KEY));
        }
    }
}
