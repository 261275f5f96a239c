package com.taldetor.android.shapes;

/**
 * Callback pair that is notified when a task begins and when it is completed.
 */
public interface TaskListener {

	public void onTaskStarted();
	
	public void onTaskCompleted();
	
}
