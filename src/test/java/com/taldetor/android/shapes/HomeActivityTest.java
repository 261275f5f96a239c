/*
 * Starts the app from the manifest's launcher and checks that the home screen opens the promo at
 * once. It checks that each button asks for the right activity or market page, and that the
 * background follows the screen-size qualifiers. startFromTheLauncher, nextStarted and MARKET_PAGE
 * are shared with the other test classes.
 */
package com.taldetor.android.shapes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Compared with Uri.equals against the data of the More button's Intent and of the promo's yes
     * Intent.
     */
    static final Uri MARKET_PAGE = Uri.parse("market://details?id=" + PhonicsPromoActivity.PACKAGE_NAME);

    static HomeActivity startFromTheLauncher() throws Exception {
        // Throws ClassCastException if the manifest's launcher is not HomeActivity.
        return (HomeActivity) Launch.startTheLauncher();
    }

    /** The activity the app asked for last, or null. */
    static Intent nextStarted() {
        // Each call removes the Intent it returns, so repeated calls walk through the recorded
        // starts until none are left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static int background(HomeActivity home) {
        // getCreatedFromResId gives the drawable resource the background was loaded from.
        return shadowOf(home.findViewById(R.id.home_bg).getBackground()).getCreatedFromResId();
    }

    @Test
    public void theLauncherOpensTheHomeScreenWithThePromoAndItsButtonsOpenTheGame() throws Exception {
        HomeActivity home = startFromTheLauncher();
        assertEquals(R.drawable.bg_480x320, background(home));
        // The promo starts during create. Taking it off the record here means later nextStarted
        // calls see only what the buttons start.
        assertEquals(PhonicsPromoActivity.class.getName(), nextStarted().getComponent().getClassName());

        home.findViewById(R.id.play_button).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        home.findViewById(R.id.preferences_button).performClick();
        assertEquals(PreferencesActivity.class.getName(), nextStarted().getComponent().getClassName());
        home.findViewById(R.id.more_button).performClick();
        Intent market = nextStarted();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(MARKET_PAGE, market.getData());
        // Null here proves More asked for exactly one activity.
        assertNull(nextStarted());
    }

    @Test
    public void theBackgroundIsTheOneMadeForTheScreenSize() throws Exception {
        // setQualifiers must come before each start, so that the new activity is created with that
        // screen size.
        RuntimeEnvironment.setQualifiers("w569dp-h320dp");
        assertEquals(R.drawable.bg_854x480, background(startFromTheLauncher()));
        RuntimeEnvironment.setQualifiers("w800dp-h480dp");
        assertEquals(R.drawable.bg_800x480, background(startFromTheLauncher()));
    }
}
