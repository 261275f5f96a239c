/*
 * Opens the settings screen and checks that every setting the game reads starts checked. It then
 * turns off hints and the letters category through real list clicks, including inside the nested
 * category screen, and sees that a new game shows the first task's outline. click() and open() are
 * shared with ActivationActivityTest, where clicking an entry starts an activity.
 */
package com.taldetor.android.shapes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.widget.ImageView;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {

    /**
     * Every one of these entries is expected to be a checkbox that is checked by default.
     */
    private static final String[] KEYS_THE_GAME_READS = {
        "sound_on_appearing_enabled", "vibration_on_drag_start_enabled", "vibration_on_match_enabled", "hint_enabled",
        "title_enabled", "voice_for_title_enabled", "easy_positioning_enabled", "animals_category_enabled",
        "food_category_enabled", "transport_category_enabled", "figures_category_enabled", "numbers_category_enabled",
        "letters_category_enabled", "other_category_enabled",
    };

    /** Clicks, as the player does, the entry of the screen's list whose title is the given string. */
    static void click(PreferenceScreen screen, int title) {
        // The root adapter lists only this screen's own entries. An entry on a nested screen must
        // be clicked through that screen, which is why the letters click goes through getParent.
        ListAdapter entries = screen.getRootAdapter();
        for (int i = 0; i < entries.getCount(); i++) {
            Preference entry = (Preference) entries.getItem(i);
            // Titles are matched as text, so two entries with the same title would resolve to the
            // first in the list.
            if (screen.getContext().getString(title).equals(entry.getTitle())) {
                // onItemClick with the entry's position acts like a tap: it toggles a checkbox,
                // opens a nested screen, or starts the entry's Intent.
                screen.onItemClick(null, null, i, i);
                return;
            }
        }
        // The error names the title that no entry carries.
        throw new AssertionError("no entry " + screen.getContext().getString(title));
    }

    static PreferenceScreen open() {
        return Robolectric.buildActivity(PreferencesActivity.class).setup().get().getPreferenceScreen();
    }

    @Test
    public void everySettingTheGameReadsIsOnTheScreenAndChangesTheGame() throws Exception {
        PreferenceScreen screen = open();
        for (String key : KEYS_THE_GAME_READS) {
            assertTrue(key, ((CheckBoxPreference) screen.findPreference(key)).isChecked());
        }

        // The display_borders entry sets hint_enabled, as the assertion after it shows.
        click(screen, R.string.display_borders);
        click(screen, R.string.categories_to_diplay);
        click((PreferenceScreen) screen.findPreference("letters_category_enabled").getParent(), R.string.letters_category_title);
        assertFalse(Game.preferences().getBoolean("hint_enabled", true));
        assertFalse(Game.preferences().getBoolean("letters_category_enabled", true));

        Game.forgetSoundManager();
        // With hints off and letters off, the first task is shown by its apple_outline, where
        // MainActivityTest sees apple_layout with hints on.
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView outline = game.findViewById(R.id.outline);
        assertEquals(R.drawable.apple_outline, shadowOf(outline.getDrawable()).getCreatedFromResId());
    }
}
