/*
 * Mutable bean for one task that TaskFactory fills through its setters. It holds a name and title,
 * drawable ids for the image and its _layout and _outline variants, a raw sound id, a Category,
 * and the list of pieces.
 */
package com.taldetor.android.shapes;

import java.util.List;

public class Task {

	/**
	 * This is the base name that TaskFactory uses to derive every resource id of the task.
	 */
	private String mName;
	private String mTitle;
	private int mImageResource;
	private int mOutlineResource;
	private int mLayoutResource;
	private int mSoundResource;
	private Category mCategory;
	/**
	 * The list given to setPieces is stored as is, and getPieces returns that same reference.
	 */
	private List<PieceData> mPieces;
	
	public String getName() {
		return mName;
	}
	
	public void setName(String name) {
		mName = name;
	}
	
	public String getTitle() {
		return mTitle;
	}
	
	public void setTitle(String title) {
		mTitle = title;
	}

	public int getImageResource() {
		return mImageResource;
	}
	
	public void setImageResource(int imageResource) {
		mImageResource = imageResource;
	}
	
	public int getOutlineResource() {
		return mOutlineResource;
	}
	
	public void setOutlineResource(int outlineResource) {
		mOutlineResource = outlineResource;
	}
	
	public int getLayoutResource() {
		return mLayoutResource;
	}
	
	public void setLayoutResource(int layoutResource) {
		mLayoutResource = layoutResource;
	}
	
	public int getSoundResource() {
		return mSoundResource;
	}
	
	public void setSoundResource(int soundResource) {
		mSoundResource = soundResource;
	}
	
	public List<PieceData> getPieces() {
		return mPieces;
	}
	
	public void setPieces(List<PieceData> pieces) {
		mPieces = pieces;
	}
	
	public Category getCategory() {
		return mCategory;
	}
	
	public void setCategory(Category category) {
		mCategory = category;
	}
	
}
