package com.taldetor.android.shapes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

/** Test helpers: the player's settings, the one SoundManager's pool, keys, and touches on the puzzle. */
final class Game {

    private Game() {
    }

    static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** SoundManager keeps its first context for good: each test starts with a new one. */
    static void forgetSoundManager() throws Exception {
        Field instance = SoundManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    static ShadowSoundPool sounds(Context context) throws Exception {
        Field pool = SoundManager.class.getDeclaredField("mSoundPool");
        pool.setAccessible(true);
        return shadowOf((SoundPool) pool.get(SoundManager.getInstance(context)));
    }

    static List<Task> allTasks(Context context) {
        return new TaskFactory(context).createTasks(Arrays.asList(Category.values()));
    }

    /** Presses and lets go of a key, as on the device. */
    static void press(Activity activity, int keyCode) {
        View window = activity.getWindow().getDecorView();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /** A point inside each place of DrawView's 2x5 start grid, where the pieces are laid out. */
    static List<Point> startGrid() {
        List<Point> result = new ArrayList<Point>();
        for (int column = 0; column < 2; column++) {
            for (int row = 0; row < 5; row++) {
                result.add(new Point(15 + 70 * column, 15 + 50 * row));
            }
        }
        return result;
    }

    static void touch(View view, int action, int x, int y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    static void drag(View view, int fromX, int fromY, int toX, int toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    /**
     * Takes the piece at each point of the start grid and carries it over every
     * destination: it snaps at its own, wherever the shuffle laid it.
     */
    static void solve(View drawView, List<PieceData> pieces) {
        for (Point start : startGrid()) {
            touch(drawView, MotionEvent.ACTION_DOWN, start.x, start.y);
            for (PieceData piece : pieces) {
                touch(drawView, MotionEvent.ACTION_MOVE, piece.getDestination().x + 5, piece.getDestination().y + 5);
            }
            touch(drawView, MotionEvent.ACTION_UP, 0, 0);
        }
    }
}
