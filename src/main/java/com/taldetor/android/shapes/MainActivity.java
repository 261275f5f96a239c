/*
 * Main game screen. onResume rebuilds the task list from the enabled categories, applies the
 * vibration and positioning preferences, restores the saved task index and shows that task;
 * onPause stores the index again. Each task resets the DrawView with its pieces and shows an
 * outline or layout hint. The view calls onTaskStarted to hide the navigation buttons and
 * onTaskCompleted to fade the pieces into the finished image. After delays on the main-thread
 * Handler, a replica sound plays, the buttons return, and the title is shown and spoken.
 */
package com.taldetor.android.shapes;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainActivity extends BaseActivity implements TaskListener {

    /**
     * Delay in milliseconds before the completion sound; it is also the start offset of both fade
     * animations.
     */
    private static final int APPEARANCE_DELAY = 500;
    /**
     * Further wait before the title appears, counted after the completion callback and
     * APPEARANCE_DELAY.
     */
    private static final int NAMING_DELAY = 2200;

    private View mPrevButton;
    private View mNextButton;

    private DrawView mDrawView;
    private ImageView mImage;
    private ImageView mOutline;
    private TextView mTitle;

    private Handler mHandler;

    private SoundManager mSoundManager;
    private SharedPreferences mPreferences;

    private List<Task> mTasks;

    private int mTaskIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);

        // Background picked by screen size through BaseActivity.getResource.
        findViewById(R.id.root).setBackgroundResource(getResource(R.drawable.main_480x320, R.drawable.main_800x480, R.drawable.main_854x480));

        // Lets the hardware volume keys control the music stream used for sounds.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        mPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        mHandler = new Handler();

        mPrevButton = findViewById(R.id.prev_button);
        mNextButton = findViewById(R.id.next_button);
        registerNavigationButtonListeners();

        mImage = (ImageView) findViewById(R.id.image);
        mOutline = (ImageView) findViewById(R.id.outline);

        mDrawView = (DrawView) findViewById(R.id.draw_view);
        mDrawView.setTaskListener(this);

        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setTypeface(Typeface.createFromAsset(getAssets(), "GEOMETRI.ttf"));

        mSoundManager = SoundManager.getInstance(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilt on every resume so category changes made in settings take effect on returning to
        // this screen.
        mTasks = new TaskFactory(this).createTasks(getActiveCategories());

        mDrawView.setVibrationOnDragStartEnabled(mPreferences.getBoolean("vibration_on_drag_start_enabled", true));
        mDrawView.setVibrationOnMatchEnabled(mPreferences.getBoolean("vibration_on_match_enabled", true));

        setupPositioning();

        mTaskIndex = mPreferences.getInt("taskIndex", 0);

        // In case when the last task from the last category was removed from tasks list
        if (mTaskIndex >= mTasks.size()) {
            mTaskIndex = 0;
        }

        showTask();
        showNavigationButtons();
    }

    @Override
    protected void onPause() {
        super.onPause();

        storeTaskIndex();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        toggleNavigation();
        // Returning false shows no menu, so the menu key only toggles the navigation buttons.
        return false;
    }

    /**
     * When current task is completed the outline is hidden and the real image is shown.
     */
    @Override
    public void onTaskCompleted() {
        mImage.setImageResource(mTasks.get(mTaskIndex).getImageResource());
        mImage.setVisibility(View.VISIBLE);

        mOutline.setVisibility(View.GONE);

        // Both fades run for 2000 ms after a 500 ms offset and keep their final alpha, so the
        // pieces stay invisible until showTask clears the animation.
        mDrawView.startAnimation(createAnimation(1, 0));
        mImage.setVisibility(View.VISIBLE);
        mImage.startAnimation(createAnimation(0, 1));

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mPreferences.getBoolean("sound_on_appearing_enabled", true)) {
                    mSoundManager.playReplica();
                }

                // Passes the current index so the delayed naming can tell whether the user has
                // moved on.
                nameImage(mTaskIndex);

                showNavigationButtons();
            }
        }, APPEARANCE_DELAY);
    }

    /**
     * As soon as the user has started the task the navigation buttons become invisible.
     */
    @Override
    public void onTaskStarted() {
        hideNavigationButtons();
    }

    private void showTask() {
        if (!mTasks.isEmpty()) {
            Task task = mTasks.get(mTaskIndex);

            // Clears the finished image's fade so a leftover fill-after alpha does not carry over
            // to the next task.
            mImage.clearAnimation();
            mImage.setVisibility(View.GONE);

            mTitle.setVisibility(View.GONE);

            // Clearing animations is needed for correct restoring
            mDrawView.reset(task.getPieces());
            mDrawView.clearAnimation();
            mDrawView.requestFocus();

            releaseResources();

            // With hints on, the layout resource is shown instead of the plain outline.
            if (mPreferences.getBoolean("hint_enabled", true)) {
                mOutline.setImageResource(task.getLayoutResource());
            } else {
                mOutline.setImageResource(task.getOutlineResource());
            }
            mOutline.setVisibility(View.VISIBLE);

            // Registers the task's name sound here so nameImage can later play it by name.
            mSoundManager.addSound(task.getName(), task.getSoundResource());
        }
    }

    private void hideNavigationButtons() {
        mPrevButton.setVisibility(View.GONE);
        mNextButton.setVisibility(View.GONE);
    }

    private void showNavigationButtons() {
        mPrevButton.setVisibility(View.VISIBLE);
        mNextButton.setVisibility(View.VISIBLE);
    }

    private void toggleNavigation() {
        if (mPrevButton.getVisibility() == View.VISIBLE) {
            hideNavigationButtons();
        } else {
            showNavigationButtons();
        }
    }

    private AlphaAnimation createAnimation(int fromAlpha, int toAlpha) {
        AlphaAnimation result = new AlphaAnimation(fromAlpha, toAlpha);
        result.setFillAfter(true);
        result.setDuration(2000);
        result.setStartOffset(APPEARANCE_DELAY);
        return result;
    }

    private void registerNavigationButtonListeners() {
        mPrevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPreviousTask();
            }
        });
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNextTask();
            }
        });
    }

    private void showNextTask() {
        if (!mTasks.isEmpty()) {
            increaseIndex();
            showTask();
        }
    }

    private void showPreviousTask() {
        if (!mTasks.isEmpty()) {
            decreaseIndex();
            showTask();
        }
    }

    private void increaseIndex() {
        // Wraps forward: with 4 tasks, index 3 becomes 0.
        mTaskIndex = (mTaskIndex + 1) % mTasks.size();
    }

    private void decreaseIndex() {
        // Adding the size first keeps the value non-negative: with 4 tasks, index 0 becomes 3.
        mTaskIndex = (mTaskIndex - 1 + mTasks.size()) % mTasks.size();
    }

    private void storeTaskIndex() {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt("taskIndex", mTaskIndex);
        // commit writes synchronously, so the index is stored when onPause returns.
        editor.commit();
    }

    private void releaseResources() {
        mImage.setImageDrawable(null);
        mOutline.setBackgroundDrawable(null);
        // Drops references to the old image and outline drawables and requests a garbage
        // collection before the new outline image is set.
        System.gc();
    }

    private void nameImage(final int taskIndex) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Executed after a delay in any case, it shows the name of the image
                // only if the user haven't triggered the showing of the preceding or following image
                if (taskIndex == mTaskIndex) {
                    Task task = mTasks.get(taskIndex);

                    if (mPreferences.getBoolean("title_enabled", true)) {
                        mTitle.setVisibility(View.VISIBLE);
                        mTitle.setText(task.getTitle());
                    }

                    if (mPreferences.getBoolean("voice_for_title_enabled", true)) {
                        mSoundManager.playSound(task.getName());
                    }
                }
            }
        }, NAMING_DELAY);
    }

    private void setupPositioning() {
        boolean easyPositioningEnabled = mPreferences.getBoolean("easy_positioning_enabled", true);
        // Doubles the snap distance from 5 to 10 pixels when easy positioning is on. The field is
        // static, so the value applies to every Piece, both existing and new.
        Piece.mDestEpsilon = Piece.DEFAULT_DEST_EPSILON * (easyPositioningEnabled ? 2 : 1);
    }

    private List<Category> getActiveCategories() {
        List<Category> result = new ArrayList<Category>();

        for (Category category : Category.values()) {
            // For example, ANIMALS reads "animals_category_enabled"; Locale.US keeps the lowercase
            // key the same in any device language, and every category defaults to enabled.
            String key = category.toString().toLowerCase(Locale.US) + "_category_enabled";
            if (mPreferences.getBoolean(key, true)) {
                result.add(category);
            }
        }

        return result;
    }
}
