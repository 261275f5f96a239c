/*
 * Covers the promo's three buttons and the back key, and for each button whether the next home
 * screen opens the promo again. Refusing is kept in the default shared preferences, which the home
 * screen reads through isShowable, so a button tapped in one activity changes what a later
 * HomeActivity does within the same test.
 */
package com.taldetor.android.shapes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhonicsPromoActivityTest {

    /**
     * Each call builds a new promo taken through resume, so the taps act on a running activity.
     */
    private static PhonicsPromoActivity promo() {
        return Robolectric.buildActivity(PhonicsPromoActivity.class).setup().get();
    }

    /** Taps the promo's button and sees the promo close. */
    private static void tapAndSeeThePromoClose(int button) {
        // isFinishing shows that the button called finish; the activity is not really torn down.
        PhonicsPromoActivity promo = promo();
        promo.findViewById(button).performClick();
        assertTrue(promo.isFinishing());
    }

    /**
     * Creating the home screen either starts the promo first or starts nothing, so null means the
     * promo was not shown.
     */
    private static boolean homeOpensThePromo() throws Exception {
        HomeActivityTest.startFromTheLauncher();
        Intent started = HomeActivityTest.nextStarted();
        return started != null && started.getComponent().getClassName().equals(PhonicsPromoActivity.class.getName());
    }

    @Test
    public void laterClosesThePromoUntilTheNextStart() throws Exception {
        tapAndSeeThePromoClose(R.id.later_button);
        // Later closes the promo without recording a refusal, so the next home start shows it
        // again.
        assertTrue(homeOpensThePromo());
    }

    @Test
    public void noClosesThePromoForGood() throws Exception {
        tapAndSeeThePromoClose(R.id.no_button);
        assertFalse(homeOpensThePromo());
    }

    @Test
    public void yesClosesThePromoForGoodAndAsksForTheMarketPage() throws Exception {
        // Yes asks for the market page with exactly one Intent, and also stops the promo for good.
        tapAndSeeThePromoClose(R.id.yes_button);
        Intent market = HomeActivityTest.nextStarted();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(HomeActivityTest.MARKET_PAGE, market.getData());
        assertNull(HomeActivityTest.nextStarted());
        assertFalse(homeOpensThePromo());
    }

    @Test
    public void backDoesNotCloseThePromo() {
        PhonicsPromoActivity promo = promo();
        // The key goes down and up through the window, as on a device, yet the promo stays open.
        Game.press(promo, KeyEvent.KEYCODE_BACK);
        assertFalse(promo.isFinishing());
    }
}
