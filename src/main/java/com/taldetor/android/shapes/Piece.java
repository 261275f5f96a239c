/*
 * Holds one draggable piece's bitmap, current point and destination point. move shifts the piece,
 * clamps it inside a 480 by 320 field, and fixes it onto its destination once it comes within
 * mDestEpsilon; after that it ignores moves. DrawView drives move, contains and draw, and
 * MainActivity sets the shared mDestEpsilon.
 */
package com.taldetor.android.shapes;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

/**
 * Piece represents a shape with its image and current and destination points on the screen.
 */
public class Piece {

    private static final int FIELD_WIDTH = 480;
    private static final int FIELD_HEIGHT = 320;

    public static final int DEFAULT_DEST_EPSILON = 5;
    /**
     * Static and shared by every piece; MainActivity sets it from preferences before a task is
     * shown.
     */
    public static int mDestEpsilon = DEFAULT_DEST_EPSILON;

    private Point mDest;
    private Point mCurrent;

    private Bitmap mImage;

    private int mWidth;
    private int mHeight;

    private boolean mFixed;

    public Piece(Bitmap image, Point dest, Point current) {
        mImage = image;

        mDest = dest;
        mCurrent = current;

        mWidth = image.getWidth();
        mHeight = image.getHeight();
    }

    public void move(int deltaX, int deltaY) {
        if (!mFixed) {
            mCurrent.x += deltaX;
            mCurrent.y += deltaY;

            // Clamping keeps the whole bitmap inside the field: a 60-pixel-wide piece dragged to x
            // 450 is moved back to x 420.
            if (mCurrent.x < 0) {
                mCurrent.x = 0;
            } else if (mCurrent.x + mWidth > FIELD_WIDTH) {
                mCurrent.x = FIELD_WIDTH - mWidth;
            }

            if (mCurrent.y < 0) {
                mCurrent.y = 0;
            } else if (mCurrent.y + mHeight > FIELD_HEIGHT) {
                mCurrent.y = FIELD_HEIGHT - mHeight;
            }

            // The test is strict: with epsilon 5, a distance of exactly 5 does not snap.
            if (getDistance(mCurrent, mDest) < mDestEpsilon) {
                fix();
            }
        }
    }

    public void draw(Canvas canvas) {
        canvas.drawBitmap(mImage, mCurrent.x, mCurrent.y, null);
    }

    /**
     * Bounds grow by epsilon on each side: with epsilon 15, a piece at x 100 and width 50 accepts
     * any x above 85 and below 165.
     */
    public boolean contains(double x, double y, int epsilon) {
        return (
                mCurrent.x - epsilon < x && x < mCurrent.x + mWidth + epsilon &&
                mCurrent.y - epsilon < y && y < mCurrent.y + mHeight + epsilon);
    }

    public boolean isFixed() {
        return mFixed;
    }

    private double getDistance(Point p1, Point p2) {
        int deltaX = p1.x - p2.x;
        int deltaY = p1.y - p2.y;
        return Math.sqrt(deltaX * deltaX + deltaY * deltaY);
    }

    private void fix() {
        mFixed = true;
        // Snaps to the exact destination; mCurrent now refers to the same Point object as mDest.
        mCurrent = mDest;
    }
}
