package com.galtevik.guitar;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Display;

/**
 * Holds the bitmaps that the screens draw, loaded and recycled per screen, and draws the bottom
 * tab bar that the tuner, metronome and score screens share.
 */
public class BitmapManager {
	// The tabs for status 1 tuner, 2 metronome and 3 score, plain and marked as the current one.
	static Bitmap[] tabs = new Bitmap[3];
	static Bitmap[] tabsOn = new Bitmap[3];
	static Bitmap welcome;
	static Bitmap tuner;
	static Bitmap metronome;
	static Bitmap score;

	public static void loadSystemPublic(Resources r) {
		int[] ids = {R.drawable.tab_tuner, R.drawable.tab_metronome, R.drawable.tab_score};
		int[] onIds = {R.drawable.tab_tuner_on, R.drawable.tab_metronome_on, R.drawable.tab_score_on};
		for (int i = 0; i < 3; i++) {
			tabs[i] = BitmapFactory.decodeResource(r, ids[i]);
			tabsOn[i] = BitmapFactory.decodeResource(r, onIds[i]);
		}
	}

	public static void loadTunerPublic(Resources r) {
		tuner = BitmapFactory.decodeResource(r, R.drawable.tuner);
	}

	public static void loadWelcomePublic(Resources r) {
		welcome = BitmapFactory.decodeResource(r, R.drawable.welcome);
	}

	public static void loadMetronomePublic(Resources r) {
		metronome = BitmapFactory.decodeResource(r, R.drawable.metronome1);
	}

	public static void loadScorePublic(Resources r) {
		score = BitmapFactory.decodeResource(r, R.drawable.score);
	}

	public static void recycleWelcome() {
		welcome.recycle();
	}

	public static void recycleMetronome() {
		metronome.recycle();
	}

	/**
	 * Draws what stands behind the metronome's hand: the dial, fitted as MetronomeView.onDraw fits
	 * it and standing on the tab bar, then the tab bar.
	 */
	public static void drawMetronomePublic(Canvas canvas, Paint p, LearnGuitarActivity father, int status) {
		Display display = father.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		float bottom = height - DisplayUtil.dip2px(father, 100);
		float sx = Math.min((float) width / metronome.getWidth(),
				(float) (height - DisplayUtil.dip2px(father, 180)) / metronome.getHeight());
		float half = metronome.getWidth() * sx / 2;
		canvas.drawBitmap(metronome, null,
				new RectF(width / 2 - half, bottom - metronome.getHeight() * sx, width / 2 + half, bottom), p);
		drawTabs(canvas, p, father, status);
	}

	/**
	 * Draws the tab bar in the bottom 100 dip: three equal tabs inside 2 dip margins, the tab of
	 * status marked.
	 */
	public static void drawTabs(Canvas canvas, Paint p, LearnGuitarActivity father, int status) {
		Display display = father.getWindowManager().getDefaultDisplay();
		float margin = DisplayUtil.dip2px(father, 2);
		float top = display.getHeight() - DisplayUtil.dip2px(father, 100);
		float tab = (display.getWidth() - 2 * margin) / 3;
		for (int i = 0; i < 3; i++) {
			Bitmap b = status == i + 1 ? tabsOn[i] : tabs[i];
			canvas.drawBitmap(b, null, new RectF(margin + tab * i, top, margin + tab * (i + 1), display.getHeight() - margin), p);
		}
	}

	/**
	 * For a finger lifted at x, y in pixels: 0 above the tab bar, else the tab's status, split as
	 * MetronomeView.myTouchEvent splits it. A tab other than status is sent to father's handler.
	 */
	static int touchTab(LearnGuitarActivity father, int status, int x, int y) {
		Display display = father.getWindowManager().getDefaultDisplay();
		float height = DisplayUtil.px2dip(father, display.getHeight());
		if (DisplayUtil.px2dip(father, y) <= height - 100)
			return 0;
		int x1 = DisplayUtil.px2dip(father, x);
		float width = DisplayUtil.px2dip(father, display.getWidth());
		int tab = x1 <= (width - 4) / 3 + 2 ? 1 : x1 <= (width - 4) / 3 * 2 + 2 ? 2 : 3;
		if (tab != status)
			father.myHandler.sendEmptyMessage(tab);
		return tab;
	}
}
