/*
 * Drives the puzzle screen. It covers solving the first task, with clicks and a vibration at once
 * and the cheer, title and spoken name after a delay. It also covers prev and next wrapping around
 * and hiding during a task, the menu key toggling them, the task index surviving a restart, an
 * index past a shorter list, settings that silence the cheer, title and voice, and a task change
 * cancelling the pending name. Every test starts from a fresh SoundManager, and start() builds the
 * activity plus the full task list the screen is compared with by index.
 */
package com.taldetor.android.shapes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The three fields are set by start() and replaced when a test calls start() again.
     */
    private ActivityController<MainActivity> mController;
    private MainActivity mActivity;
    /**
     * Holds the tasks of every category; the tests compare the screen with it by index, which
     * matches the game's own list while all categories stay enabled.
     */
    private List<Task> mTasks;

    @Before
    public void forgetSounds() throws Exception {
        // Runs before every test, so Game.sounds reads the pool belonging to the activity this
        // test builds.
        Game.forgetSoundManager();
    }

    private void start() {
        // setup() runs create, start and resume, and visible() also shows the window so touch and
        // key events go through it.
        mController = Robolectric.buildActivity(MainActivity.class).setup().visible();
        mActivity = mController.get();
        mTasks = Game.allTasks(mActivity);
    }

    private View view(int id) {
        return mActivity.findViewById(id);
    }

    private int shownResource(int id) {
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The main looper is paused under Robolectric, so delayed posts run only when this moves its
     * clock forward.
     */
    private void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Looks up R.raw.correct1 to correct12 by reflection. If one of those names is missing,
     * getField throws and the test fails.
     */
    private boolean anyCheerPlayed(ShadowSoundPool sounds) throws Exception {
        for (int i = 1; i <= 12; i++) {
            if (sounds.wasResourcePlayed(R.raw.class.getField("correct" + i).getInt(null))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void draggingEveryPieceToItsPlaceShowsThePictureThenCheersAndNamesIt() throws Exception {
        start();
        Task task = mTasks.get(0);
        ShadowSoundPool sounds = Game.sounds(mActivity);
        assertEquals(task.getLayoutResource(), shownResource(R.id.outline));

        // Game.solve drops every start-grid piece over all destinations, so each piece snaps at
        // its own place.
        Game.solve(view(R.id.draw_view), task.getPieces());

        // One click1 playback per piece shows every piece snapped.
        assertEquals(task.getPieces().size(), sounds.getResourcePlaybacks(R.raw.click1).size());
        assertTrue(shadowOf((Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertEquals(View.GONE, view(R.id.outline).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.image).getVisibility());
        assertEquals(task.getImageResource(), shownResource(R.id.image));
        // Right after solving, the picture is already shown but no cheer has played; the check
        // after 3000 ms shows it comes with a delay.
        assertFalse(anyCheerPlayed(sounds));

        idle(3000);
        assertTrue(anyCheerPlayed(sounds));
        assertEquals(View.VISIBLE, view(R.id.prev_button).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.title).getVisibility());
        assertEquals("A", ((TextView) view(R.id.title)).getText().toString());
        assertTrue(sounds.wasResourcePlayed(R.raw.a));
    }

    @Test
    public void prevAndNextWrapAroundHideWhileATaskIsStartedToggleOnMenuAndTheIndexSurvivesAPause() {
        start();
        int last = mTasks.size() - 1;
        // Prev from index 0 wraps to the last task. Then two nexts go from last to 0 and then to
        // 1.
        view(R.id.prev_button).performClick();
        assertEquals(mTasks.get(last).getLayoutResource(), shownResource(R.id.outline));
        view(R.id.next_button).performClick();
        view(R.id.next_button).performClick();
        assertEquals(mTasks.get(1).getLayoutResource(), shownResource(R.id.outline));

        // A touch down on the field starts the task, which hides both arrows.
        Game.touch(view(R.id.draw_view), MotionEvent.ACTION_DOWN, 470, 10);
        assertEquals(View.GONE, view(R.id.prev_button).getVisibility());
        assertEquals(View.GONE, view(R.id.next_button).getVisibility());
        // Each MENU press flips the arrows, so three presses give visible, hidden, visible.
        Game.press(mActivity, KeyEvent.KEYCODE_MENU);
        assertEquals(View.VISIBLE, view(R.id.next_button).getVisibility());
        Game.press(mActivity, KeyEvent.KEYCODE_MENU);
        assertEquals(View.GONE, view(R.id.next_button).getVisibility());
        Game.press(mActivity, KeyEvent.KEYCODE_MENU);
        assertEquals(View.VISIBLE, view(R.id.prev_button).getVisibility());

        // After the old activity is destroyed, a new one still shows task 1, so the index was
        // saved and read back.
        mController.pause().stop().destroy();
        start();
        assertEquals(mTasks.get(1).getLayoutResource(), shownResource(R.id.outline));
    }

    @Test
    public void anIndexPastTheEndOfFewerCategoriesStartsAgainAtTheFirstTask() {
        // Index 94 is the last of the 95 tasks counted in TaskFactoryTest. With letters off the
        // list is shorter, so 94 is past its end and the game falls back to the first task, whose
        // layout is apple_layout.
        Game.preferences().edit().putInt("taskIndex", 94).putBoolean("letters_category_enabled", false).commit();
        start();
        assertEquals(R.drawable.apple_layout, shownResource(R.id.outline));
    }

    @Test
    public void aCheerTitleOrVoiceThatThePlayerTurnedOffStaysOff() throws Exception {
        // Solving still works with these three keys off; only the cheer, the title view and the
        // spoken name must stay silent or hidden.
        Game.preferences().edit().putBoolean("sound_on_appearing_enabled", false)
                .putBoolean("title_enabled", false).putBoolean("voice_for_title_enabled", false).commit();
        start();
        ShadowSoundPool sounds = Game.sounds(mActivity);
        Game.solve(view(R.id.draw_view), mTasks.get(0).getPieces());
        idle(3000);
        assertFalse(anyCheerPlayed(sounds));
        assertEquals(View.GONE, view(R.id.title).getVisibility());
        assertFalse(sounds.wasResourcePlayed(R.raw.a));
    }

    @Test
    public void aTaskChangedBeforeTheNameCameIsNotNamed() throws Exception {
        start();
        ShadowSoundPool sounds = Game.sounds(mActivity);
        Game.solve(view(R.id.draw_view), mTasks.get(0).getPieces());
        // At 1000 ms the name is still pending; pressing next then must cancel it, so nothing is
        // shown or spoken even after 3000 ms more.
        idle(1000);
        view(R.id.next_button).performClick();
        idle(3000);
        assertEquals(View.GONE, view(R.id.title).getVisibility());
        assertFalse(sounds.wasResourcePlayed(R.raw.a));
    }
}
