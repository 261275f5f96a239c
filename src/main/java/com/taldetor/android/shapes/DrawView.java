/*
 * Custom view for the shape puzzle: reset loads the pieces at shuffled start spots, and touches
 * drag the topmost piece under the finger. When Piece.move snaps a piece onto its destination, the
 * piece moves from the loose list to the fixed list, with optional vibration and a click sound.
 * The first touch after a reset reports onTaskStarted to the TaskListener, and placing the last
 * loose piece reports onTaskCompleted; the listener must be set before any touch arrives. Fixed
 * pieces are drawn first so loose ones always appear above them.
 */
package com.taldetor.android.shapes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DrawView extends View implements View.OnTouchListener {

    /**
     * Extra pixels around each piece's bounds that still count as touching it.
     */
    private static final int MATCH_EPSILON = 15;
    private static final int OFFSET = 10;
    private static final int Y_STEP = 50;
    private static final int X_STEP = 70;
    private static final int INITIAL_POSITION_ROWS = 5;
    /**
     * Ten start cells in two columns of five, so a task can hold at most ten pieces.
     */
    private static final int INITIAL_POSITION_COLS = 2;

    /**
     * Becomes true once the current task has been touched, so onTaskStarted fires only once per
     * reset.
     */
    private boolean mDirty;

    private Piece mDraggedPiece;

    /**
     * Loose pieces in drawing order; the last one is drawn on top and is searched first.
     */
    private List<Piece> mPieces = new ArrayList<Piece>();
    private List<Piece> mFixedPieces = new ArrayList<Piece>();

    /**
     * Last touch position, used to turn each move event into a delta for the dragged piece.
     */
    private int mEventX;
    private int mEventY;

    private boolean mVibrationOnDragStartEnabled;
    private boolean mVibrationOnMatchEnabled;

    private Vibrator mVibrator;

    private TaskListener mTaskListener;

    private SoundManager mSoundManager;

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setFocusable(true);
        setFocusableInTouchMode(true);
        setOnTouchListener(this);

        mSoundManager = SoundManager.getInstance(context);

        mVibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void setVibrationOnDragStartEnabled(boolean vibrationOnDragStartEnabled) {
        mVibrationOnDragStartEnabled = vibrationOnDragStartEnabled;
    }

    public void setVibrationOnMatchEnabled(boolean vibrationOnMatchEnabled) {
        mVibrationOnMatchEnabled = vibrationOnMatchEnabled;
    }

    public void setTaskListener(TaskListener taskListener) {
        mTaskListener = taskListener;
    }

    /**
     * Replaces the lists rather than clearing them and drops any drag in progress, so nothing from
     * the previous task is drawn or moved.
     */
    public void reset(List<PieceData> data) {
        mDirty = false;

        mDraggedPiece = null;

        mPieces = new ArrayList<Piece>();
        mFixedPieces = new ArrayList<Piece>();
        preparePieces(data);

        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        for (Piece piece : mFixedPieces) {
            piece.draw(canvas);
        }
        for (Piece piece : mPieces) {
            piece.draw(canvas);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // A down event with no dragged piece picks one; later down or move events drag it by how
        // far the finger moved since the previous event.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            if (!mDirty) {
                mDirty = true;
                mTaskListener.onTaskStarted();
            }

            if (mDraggedPiece != null) {
                int deltaX = (int) event.getX() - mEventX;
                int deltaY = (int) event.getY() - mEventY;

                mDraggedPiece.move(deltaX, deltaY);

                // The move may have snapped the piece onto its destination; if so it stops being
                // dragged and no longer responds to touches.
                if (mDraggedPiece.isFixed()) {
                    mPieces.remove(mDraggedPiece);
                    mFixedPieces.add(mDraggedPiece);
                    mDraggedPiece = null;
                    vibrate(mVibrationOnMatchEnabled);
                    mSoundManager.playSound("click1");

                    if (mPieces.isEmpty()) {
                        mTaskListener.onTaskCompleted();
                    }
                }

                // Updated after every move so the next delta is measured from this event, not from
                // the start of the drag.
                mEventX = (int) event.getX();
                mEventY = (int) event.getY();
            } else {
                mDraggedPiece = getPiece(event);

                if (mDraggedPiece != null) {
                    // Moving the picked piece to the end of the list draws it on top and makes
                    // getPiece find it first next time.
                    mPieces.remove(mDraggedPiece);
                    mPieces.add(mDraggedPiece);

                    mEventX = (int) event.getX();
                    mEventY = (int) event.getY();

                    vibrate(mVibrationOnDragStartEnabled);
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Only releases the drag; the piece stays where it was left.
            mDraggedPiece = null;
        }

        invalidate();

        return true;
    }

    private void vibrate(boolean vibrationEnabled) {
        if (vibrationEnabled) {
            mVibrator.vibrate(50);
        }
    }

    private Piece getPiece(MotionEvent event) {
        Piece result = null;
        // Scans from the end of the list so that, where pieces overlap, the one drawn on top wins.
        for (int i = mPieces.size() - 1; i >= 0; i--) {
            Piece piece = mPieces.get(i);
            if (piece.contains(event.getX(), event.getY(), MATCH_EPSILON)) {
                result = piece;
                break;
            }
        }

        return result;
    }

    private void preparePieces(List<PieceData> taskData) {
        // One shuffled start point per piece; iterator.next throws NoSuchElementException if more
        // than ten pieces are given.
        Iterator<Point> iterator = createInitialPoints().iterator();
        for (PieceData pieceData : taskData) {
            Bitmap image = BitmapFactory.decodeResource(getContext().getResources(), pieceData.getImageResource());
            mPieces.add(new Piece(image, pieceData.getDestination(), iterator.next()));
        }
    }

    /**
     * @return A shuffled list of initial points for pieces layout.
     */
    private List<Point> createInitialPoints() {
        List<Point> result = new ArrayList<Point>();

        for (int i = 0; i < INITIAL_POSITION_COLS; i++) {
            for (int j = 0; j < INITIAL_POSITION_ROWS; j++) {
                // For example, column 1, row 3 gives (80, 160); x is either 10 or 80, and y runs
                // from 10 to 210.
                result.add(new Point(i * X_STEP + OFFSET, j * Y_STEP + OFFSET));
            }
        }

        Collections.shuffle(result);

        return result;
    }
}
