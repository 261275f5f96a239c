/*
 * Holds the drawable resource id of one task piece and the Point it is meant to end up at, built
 * by TaskFactory.
 */
package com.taldetor.android.shapes;

import android.graphics.Point;

public class PieceData {

	private int mImageResource;
	private Point mDestination;
	
	public PieceData(int imageResource, Point destination) {
		mImageResource = imageResource;
		mDestination = destination;
	}

	public int getImageResource() {
		return mImageResource;
	}
	
	public Point getDestination() {
		return mDestination;
	}
	
}
