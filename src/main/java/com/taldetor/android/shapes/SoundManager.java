/*
 * Keeps one shared SoundPool, created on the first getInstance call. The constructor loads click1
 * and correct1 to correct12 by looking up the fields of those names in R.raw. playSound then plays
 * a loaded sound by its name.
 */
package com.taldetor.android.shapes;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Random;

public class SoundManager {

    private static final int REPLICAS_COUNT = 12;
	private static SoundManager mInstance;
	private static final Random RANDOM = new Random();

	private SoundPool mSoundPool;
	private HashMap<String, Integer> mSoundPoolMap = new HashMap<String, Integer>();
	
	private Context mContext;

	private SoundManager(Context context) {
		mContext = context;
		// Up to 4 streams can play at once, on the music stream.
		mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		addSound("click1");
		for (int i = 1; i <= REPLICAS_COUNT; i++) {
		    addSound("correct" + i);
		}
	}
	
	public static SoundManager getInstance(Context context) {
		// There is no synchronization here, and the Context given on the first call is the one
		// kept for every later load.
		if (mInstance == null) {
			mInstance = new SoundManager(context);
		}
		return mInstance;
	}
	
	public void addSound(String key, int soundId) {
		// A key that is already loaded is ignored, so the first sound loaded under that key stays.
		if (!mSoundPoolMap.containsKey(key)) {
			mSoundPoolMap.put(key, mSoundPool.load(mContext, soundId, 1));
		} 
	}
	
	private void addSound(String key) {
        try {
            int soundId = R.raw.class.getField(key).getInt(null);
            addSound(key, soundId);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
	}
	
	public void playSound(String key) {
		// The key must have been added first; otherwise get returns null, and unboxing it to an
		// int throws.
		mSoundPool.play(mSoundPoolMap.get(key), 0.99f, 0.99f, 1, 0, 1f);
	}

    public void playReplica() {
        // nextInt(12) yields 0 to 11, so adding 1 picks correct1 through correct12.
        playSound("correct" + (RANDOM.nextInt(REPLICAS_COUNT) + 1));        
    }
	
}
