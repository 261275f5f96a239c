/*
 * Gives subclasses one of three resources, chosen by the longer pixel dimension of the screen.
 */
package com.taldetor.android.shapes;

import android.app.Activity;
import android.util.DisplayMetrics;

public class BaseActivity extends Activity {

    private static final int FWVGA_HEIGHT = 569;

    protected int getResource(int hvgaId, int wvgaId, int fwvgaId) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int longestSize = Math.max(displayMetrics.heightPixels, displayMetrics.widthPixels);
        // A longer side of exactly 569 picks fwvgaId, one above 480 picks wvgaId, and anything
        // else picks hvgaId; so 800 gives wvgaId and 480 gives hvgaId.
        return longestSize == FWVGA_HEIGHT ? fwvgaId : (longestSize > 480 ? wvgaId : hvgaId);
    }
}
