/*
 * Checks how a Piece snaps: within a distance of its destination it becomes fixed and stops
 * moving, and it is kept inside the 480x320 field. Piece.mDestEpsilon is static and shared by
 * every piece. MainActivity changes it from the easy-positioning setting on resume, so a test's
 * pieces pick up whatever the last activity set, and @Before puts back the default. The last test
 * draws with native graphics to show that the topmost piece is drawn and picked first.
 */
package com.taldetor.android.shapes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class PieceTest {

    /**
     * The tests aim their moves 10 pixels short of this point on each axis. A move of exactly
     * (190, 90) lands the piece on its destination.
     */
    private static final int DESTINATION_X = 200;
    private static final int DESTINATION_Y = 100;

    @Before
    public void defaultDistance() {
        // mDestEpsilon is static, so without this a value left by another test would carry over
        // into this one.
        Piece.mDestEpsilon = Piece.DEFAULT_DEST_EPSILON;
    }

    private Piece piece() {
        // Makes a 40x40 blank piece that is not yet fixed.
        return new Piece(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888), new Point(DESTINATION_X, DESTINATION_Y), new Point(10, 10));
    }

    @Test
    public void aPieceSnapsWithinItsDistanceOfItsPlaceAndNotAtIt() {
        Piece near = piece();
        // An offset of 4 pixels on one axis snaps, but 3 and 4 on the two axes together does not.
        near.move(DESTINATION_X - 10 - 4, DESTINATION_Y - 10);
        assertTrue(near.isFixed());
        // Once snapped, the piece covers its destination, so (201, 101) lies inside it.
        assertTrue(near.contains(DESTINATION_X + 1, DESTINATION_Y + 1, 0));

        Piece off = piece();
        off.move(DESTINATION_X - 10 - 3, DESTINATION_Y - 10 - 4);
        assertFalse(off.isFixed());
    }

    @Test
    public void aPieceIsHeldInsideTheField() {
        Piece piece = piece();
        // Moves far outside the field are clamped. Here the piece ends in the bottom-left corner,
        // so (0.5, 319.5) is inside it.
        piece.move(-100, 1000);
        assertTrue(piece.contains(0.5, 319.5, 0));
        piece.move(1000, -1000);
        assertTrue(piece.contains(479.5, 0.5, 0));
        // At the right edge the 40-wide piece spans 440 to 480, so 439.5 lies just left of it.
        assertFalse(piece.contains(440.5 - 1, 0.5, 0));
    }

    @Test
    public void aFixedPieceIsNoLongerMoved() {
        Piece piece = piece();
        piece.move(DESTINATION_X - 10, DESTINATION_Y - 10);
        // The piece is fixed by the first move, so this move is ignored and (341, 241) stays
        // outside it.
        piece.move(100, 100);
        assertTrue(piece.contains(DESTINATION_X + 1, DESTINATION_Y + 1, 0));
        assertFalse(piece.contains(DESTINATION_X + 141, DESTINATION_Y + 141, 0));
    }

    @Test
    public void easyPositioningDoublesTheDistanceAtWhichAPieceSnaps() throws Exception {
        Game.forgetSoundManager();
        // With easy positioning off, a 7-pixel miss does not snap. After pause and resume re-read
        // the setting, 7 snaps but 10 does not.
        Game.preferences().edit().putBoolean("easy_positioning_enabled", false).commit();
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(snapsFrom(7));
        Game.preferences().edit().putBoolean("easy_positioning_enabled", true).commit();
        game.pause().resume();
        assertTrue(snapsFrom(7));
        assertFalse(snapsFrom(10));
    }

    /**
     * The Piece is built apart from any activity, so only the static mDestEpsilon carries the
     * setting into it.
     */
    private boolean snapsFrom(int distance) {
        Piece piece = piece();
        piece.move(DESTINATION_X - 10 - distance, DESTINATION_Y - 10);
        return piece.isFixed();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theTopmostPieceIsDrawnAndTakenFirstAndAFixedOneStaysInItsPlace() throws Exception {
        Game.forgetSoundManager();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Runs the work still queued on the main looper before the first drawing.
        shadowOf(Looper.getMainLooper()).idle();
        View drawView = activity.findViewById(R.id.draw_view);
        // The top-left pixel of each part's bitmap identifies which piece is drawn at a point.
        int first = BitmapFactory.decodeResource(activity.getResources(), R.drawable.a_part_1).getPixel(0, 0);
        int second = BitmapFactory.decodeResource(activity.getResources(), R.drawable.a_part_2).getPixel(0, 0);
        Point below = startPoint(drawView, second);
        Point above = startPoint(drawView, first);

        // Dropping the first part onto the second's place shows the first there, so it is drawn on
        // top. The next drag from that point takes the first again and leaves the second visible
        // below it.
        Game.drag(drawView, above.x, above.y, below.x, below.y);
        assertEquals(first, colourAt(drawView, below.x, below.y));
        Game.drag(drawView, below.x, below.y, 200, 280);
        assertEquals(second, colourAt(drawView, below.x, below.y));
        assertEquals(first, colourAt(drawView, 200, 280));

        Point place = Game.allTasks(activity).get(0).getPieces().get(0).getDestination();
        // A drop at destination plus 5 snaps the piece. A drag starting there does not move it, so
        // (400, 280) stays fully transparent.
        Game.drag(drawView, 200, 280, place.x + 5, place.y + 5);
        Game.drag(drawView, place.x + 5, place.y + 5, 400, 280);
        assertEquals(first, colourAt(drawView, place.x + 5, place.y + 5));
        assertEquals(0, colourAt(drawView, 400, 280));
    }

    private static Point startPoint(View drawView, int colour) {
        for (Point start : Game.startGrid()) {
            if (colourAt(drawView, start.x, start.y) == colour) {
                return start;
            }
        }
        // Fails the test when no start-grid point shows that colour.
        throw new AssertionError("no piece of that colour on the start grid");
    }

    private static int colourAt(View drawView, int x, int y) {
        // Each call draws the whole view onto a new 480x320 bitmap and reads a single pixel from
        // it.
        Bitmap bitmap = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
        drawView.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }
}
