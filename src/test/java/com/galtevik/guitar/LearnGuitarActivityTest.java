/*
 * Drives LearnGuitarActivity under Robolectric by sending touches and keys through its window, as
 * a user would, from the welcome screen through the tuner, metronome and score tabs. The tests
 * check that leaving a screen releases what it held (recycled bitmaps, sound pools set to null,
 * metronome threads ended), that Back and going to the background stop sound, and that rotation
 * keeps the current screen and rebuilds the metronome stopped. Most tests first reach the tuner
 * with toTuner, then switch screens with tapTab, which also asserts the new status.
 */
package com.galtevik.guitar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import net.youmi.android.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class LearnGuitarActivityTest {
	ActivityController<LearnGuitarActivity> controller;
	LearnGuitarActivity activity;

	@Before
	public void launch() {
		// setup takes the activity through create, start and resume, so each test begins on the
		// welcome screen with status 0.
		controller = Robolectric.buildActivity(LearnGuitarActivity.class).setup();
		activity = controller.get();
	}

	/** A finger put down and lifted at x, y, through the window as a user touches. */
	void tap(float x, float y) {
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		// Idling runs the messages posted to the main looper, such as the tab message touchTab
		// sends, so the screen change has happened before the caller checks it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	void tapTab(int tab) {
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		// Taps the middle of the tab, 20 px above the bottom edge and so inside the 100 dip bar:
		// for a width of 480 and tab 2, x is 480 * 3 / 6 = 240.
		tap(width * (2 * tab - 1) / 6, activity.getWindowManager().getDefaultDisplay().getHeight() - 20);
		assertEquals(tab, activity.status);
	}

	void toTuner() throws InterruptedException {
		// A touch on the welcome screen leaves it without waiting for the splash timer.
		tap(50, 50);
		StartApp.waitForStatus(activity, 1);
	}

	Button playButton() {
		return activity.findViewById(R.id.button1);
	}

	void assertAdOnTop() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The ad is the last child of the content, so it is drawn over the current screen.
		assertEquals(2, content.getChildCount());
		assertTrue(content.getChildAt(1) instanceof AdView);
	}

	/** A released metronome's tick thread ends instead of sleeping on with the old view. */
	void assertEnded(Thread thread) throws InterruptedException {
		// The 2 s timeout turns a thread that never ends into a failure instead of a hung test.
		thread.join(2000);
		assertFalse(thread.isAlive());
	}

	@Test
	public void welcomeGivesWayToTunerAfterTheSplash() throws InterruptedException {
		assertTrue(activity.currentView instanceof WelcomeView);
		Bitmap welcome = BitmapManager.welcome;
		// After 1 s, status is still 0, which shows that the splash lasts longer than that.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, activity.status);
		StartApp.waitForStatus(activity, 1);
		assertTrue(activity.currentView instanceof TunerView);
		assertNull(activity.wv);
		assertTrue(welcome.isRecycled());
	}

	@Test
	public void touchLeavesTheWelcomeAtOnce() throws InterruptedException {
		long start = System.currentTimeMillis();
		toTuner();
		assertTrue(activity.currentView instanceof TunerView);
		assertTrue(System.currentTimeMillis() - start < 2000);
	}

	@Test
	public void backFreesEachScreenAndFinishes() throws InterruptedException {
		// Screen 0 is the welcome, 1 the tuner, 2 the metronome and 3 the score; every pass after
		// the first launches a fresh activity.
		for (int screen = 0; screen <= 3; screen++) {
			if (screen > 0) {
				launch();
				toTuner();
			}
			if (screen > 1)
				tapTab(screen);
			if (screen == 2)
				playButton().performClick();
			Bitmap welcome = BitmapManager.welcome;
			TunerView tuner = activity.tv;
			MetronomeView metronome = activity.mv;
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			// Held a moment, Back repeats its key down before the key up.
			activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1));
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			if (screen == 0) {
				assertTrue(welcome.isRecycled());
				assertNull(activity.wv);
				// The splash timer is cancelled: even with no splash time left it builds no tuner.
				activity.SPLASH_DISPLAY_LENGHT = 0;
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
				assertEquals(0, activity.status);
			} else if (screen == 1) {
				assertNull(tuner.soundPool);
				assertNull(activity.tv);
			} else if (screen == 2) {
				assertFalse(metronome.getRuning());
				assertNull(metronome.soundPool);
				assertNull(activity.mv);
				assertEnded(metronome.mt);
			} else {
				assertNull(activity.sv);
			}
			assertTrue(activity.isFinishing());
			// The finished activity is taken to destroyed before the next pass launches another
			// one.
			controller.pause().stop().destroy();
		}
	}

	@Test
	public void backgroundStopsTheToneAndTheMetronome() throws InterruptedException {
		toTuner();
		TunerView tuner = activity.tv;
		// x = 10 falls in the first string's column, so a tone starts; going to the background
		// must stop it and reset streamId to 0.
		tap(10, 100);
		assertEquals(1, tuner.streamId);
		controller.pause().stop();
		assertEquals(0, tuner.streamId);
		// The activity is brought back to the foreground before the metronome part of the test.
		controller.restart().resume();
		tapTab(2);
		playButton().performClick();
		controller.pause().stop();
		assertFalse(activity.mv.getRuning());
		assertEquals(activity.getString(R.string.play), playButton().getText().toString());
	}

	/** Turns the screen; the manifest's configChanges keep the same activity, which rebuilds itself. */
	void rotate() {
		Configuration turned = new Configuration(activity.getResources().getConfiguration());
		turned.orientation = 3 - turned.orientation;	// portrait (1) and landscape (2) swap
		controller.configurationChange(turned);
		assertSame(activity, controller.get());
	}

	@Test
	public void rotationKeepsTheScreenAndRebuildsTheMetronomeStopped() throws InterruptedException {
		toTuner();
		TunerView tuner = activity.tv;
		rotate();
		// Rotation keeps the tuner view itself; only the metronome is rebuilt.
		assertSame(tuner, activity.currentView);
		tapTab(3);
		ScoreView score = activity.sv;
		rotate();
		assertSame(score, activity.currentView);
		tapTab(2);
		MetronomeView old = activity.mv;
		((SeekBar) activity.findViewById(R.id.seekBar1)).setProgress(6);
		((SeekBar) activity.findViewById(R.id.seekBar2)).setProgress(40);
		playButton().performClick();
		rotate();
		assertEquals(2, activity.status);
		assertFalse(old.getRuning());
		assertNull(old.soundPool);
		assertEnded(old.mt);
		assertNotSame(old, activity.mv);
		// The new metronome is the one placed in the layout under view2, not a detached copy.
		assertSame(activity.mv, activity.findViewById(R.id.view2));
		assertFalse(activity.mv.getRuning());
		// The rebuilt metronome starts at 4 beats a bar and 60 a minute, not at the values set
		// before the rotation, and its labels show the same.
		assertEquals(4, activity.mv.num_bar);
		assertEquals(60, activity.mv.getNum_min());
		assertEquals("4拍/小节", ((TextView) activity.findViewById(R.id.TextView1)).getText().toString());
		assertEquals("60拍/分", ((TextView) activity.findViewById(R.id.TextView2)).getText().toString());
		assertEquals(activity.getString(R.string.play), playButton().getText().toString());
	}

	@Test
	public void eachStringPlaysItsOwnToneAndTheTabBarNone() throws InterruptedException {
		toTuner();
		TunerView tuner = activity.tv;
		// The shadow records which raw resources were played, so each tap can be checked against
		// every tone.
		ShadowSoundPool pool = shadowOf(tuner.soundPool);
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		tapTab(1);
		assertSame(tuner, activity.currentView);
		for (int string = 0; string < 6; string++) {
			// Taps the middle of each column: for a width of 480 and string 2, x is 480 * 5 / 12 =
			// 200, which TunerView maps to 200 * 6 / 480 = 2.
			tap(width * (2 * string + 1) / 12, 100);
			for (int tone = 0; tone < 6; tone++)
				assertEquals(tone == string, pool.wasResourcePlayed(TunerView.TONES[tone]));
			pool.clearPlayed();
		}
		// A tap on the tab bar switches screens and plays no tone.
		tapTab(2);
		for (int tone = 0; tone < 6; tone++)
			assertFalse(pool.wasResourcePlayed(TunerView.TONES[tone]));
	}

	@Test
	public void tabBarBringsUpEachScreenReleasingTheOldOne() throws InterruptedException {
		toTuner();
		TunerView tuner = activity.tv;
		tapTab(2);
		assertSame(activity.mv, activity.currentView);
		// Leaving the tuner releases its sound pool and drops the activity's reference to it.
		assertNull(tuner.soundPool);
		assertNull(activity.tv);
		assertAdOnTop();
		playButton().performClick();
		MetronomeView metronome = activity.mv;
		Bitmap dial = BitmapManager.metronome;
		tapTab(3);
		assertTrue(activity.currentView instanceof ScoreView);
		assertFalse(metronome.getRuning());
		assertNull(metronome.soundPool);
		assertNull(activity.mv);
		assertTrue(dial.isRecycled());
		assertEnded(metronome.mt);
		assertAdOnTop();
		tapTab(1);
		assertTrue(activity.currentView instanceof TunerView);
		assertNull(activity.sv);
		assertAdOnTop();
		// Each visit builds a new tuner, so the new one is checked on the next switch.
		tuner = activity.tv;
		tapTab(3);
		assertNull(tuner.soundPool);
		assertAdOnTop();
		tapTab(2);
		assertNull(activity.sv);
		// Each visit to the metronome loads a new dial bitmap, so the new bitmap is read again
		// before checking that it is recycled.
		dial = BitmapManager.metronome;
		tapTab(1);
		assertTrue(dial.isRecycled());
		assertAdOnTop();
	}

	@Test
	public void seekBarsSetTheBeatsAndTheLabelsFollow() throws InterruptedException {
		toTuner();
		tapTab(2);
		((SeekBar) activity.findViewById(R.id.seekBar1)).setProgress(0);
		((SeekBar) activity.findViewById(R.id.seekBar2)).setProgress(60);
		assertEquals(1, activity.mv.num_bar);
		assertEquals(120, activity.mv.getNum_min());
		assertEquals("1拍/小节", ((TextView) activity.findViewById(R.id.TextView1)).getText().toString());
		assertEquals("120拍/分", ((TextView) activity.findViewById(R.id.TextView2)).getText().toString());
	}

	@Test
	public void playSwingsTheHandWithClicksAndPlayAgainStops() throws InterruptedException {
		toTuner();
		tapTab(2);
		MetronomeView metronome = activity.mv;
		ShadowSoundPool pool = shadowOf(metronome.soundPool);
		((SeekBar) activity.findViewById(R.id.seekBar1)).setProgress(1);
		((SeekBar) activity.findViewById(R.id.seekBar2)).setProgress(180);
		playButton().performClick();
		assertEquals(activity.getString(R.string.stop), playButton().getText().toString());
		long end = System.currentTimeMillis() + 5000;
		// The tick thread runs in real time, so the test polls until the second sound appears or 5
		// s pass.
		while (!pool.wasResourcePlayed(R.raw.sound1) && System.currentTimeMillis() < end)
			Thread.sleep(10);
		assertTrue(pool.wasResourcePlayed(R.raw.sound0));
		assertTrue(pool.wasResourcePlayed(R.raw.sound1));
		playButton().performClick();
		assertFalse(metronome.getRuning());
		assertEquals(activity.getString(R.string.play), playButton().getText().toString());
		// Upright again: 4 ticks of 5 degrees reach the first beat at 20, 8 more the next at -20.
		Thread.sleep(100);
		pool.clearPlayed();
		for (int tick = 1; tick <= 12; tick++) {
			// With the thread stopped, each direct call to run advances the hand by one tick on
			// the test thread.
			metronome.run();
			assertEquals(tick == 4, pool.wasResourcePlayed(R.raw.sound0));
			assertEquals(tick == 12, pool.wasResourcePlayed(R.raw.sound1));
			pool.clearPlayed();
		}
	}
}
