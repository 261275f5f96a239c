/*
 * The home screen. On create it sets a background picked for the screen size and wires three
 * buttons: one starts the game, one opens the settings, and one asks to view the market page. It
 * then starts the promo when the promo's own check on the default shared preferences allows it.
 * Each button keeps its own Intent, which is started again on every tap.
 */
package com.taldetor.android.shapes;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

public class HomeActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.home);

        // BaseActivity's getResource chooses one of the three drawables. HomeActivityTest expects
        // bg_480x320 by default, bg_854x480 for w569dp-h320dp and bg_800x480 for w800dp-h480dp.
        findViewById(R.id.home_bg).setBackgroundResource(getResource(R.drawable.bg_480x320, R.drawable.bg_800x480, R.drawable.bg_854x480));

        registerButtonListener(R.id.play_button, new Intent(this, MainActivity.class));
        registerButtonListener(R.id.preferences_button, new Intent(this, PreferencesActivity.class));
        // This is an implicit ACTION_VIEW on the market URI. If nothing on the device can open it,
        // startActivity throws, and the listener swallows that so the tap does nothing.
        registerButtonListener(R.id.more_button, new Intent(Intent.ACTION_VIEW, PhonicsPromoActivity.MARKET_PAGE));

        // The promo instance is built only to ask isShowable; the promo itself runs through the
        // Intent below.
        if (new PhonicsPromoActivity().isShowable(PreferenceManager.getDefaultSharedPreferences(getBaseContext()))) {
            startActivity(new Intent(this, PhonicsPromoActivity.class));
        }
    }

    /**
     * The listener captures the intent, so it must be final, and the same Intent object is started
     * again on each click.
     */
    private void registerButtonListener(int buttonId, final Intent intent) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // no app store on this device for More
                }
            }
        });
    }
}
