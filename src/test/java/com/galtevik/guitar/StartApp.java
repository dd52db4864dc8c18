package com.galtevik.guitar;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric as the launcher does, lets the splash run its 3 s and prints the
 * screen before and after: mvn -q test -Dtest=StartApp. Its name keeps it out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws InterruptedException {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		LearnGuitarActivity activity = Robolectric.buildActivity(LearnGuitarActivity.class, launch).setup().get();
		System.out.println("Started on screen " + activity.status + ": " + activity.currentView.getClass().getSimpleName());
		waitForStatus(activity, 1);
		System.out.println("After the splash, screen " + activity.status + ": " + activity.currentView.getClass().getSimpleName());
	}

	/** The splash timer runs in real time and posts to the main looper, which runs here on idle. */
	static void waitForStatus(LearnGuitarActivity activity, int status) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (activity.status != status && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
