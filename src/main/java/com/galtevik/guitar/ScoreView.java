/*
 * Draws the score picture scaled to fit both the screen width and the space above the 100 dip tab
 * bar, centred across and starting at the top, then draws the shared tab bar; a finger lifted on
 * another tab updates the view's status copy.
 */
package com.galtevik.guitar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * The score screen: the score picture fitted above the tab bar.
 */
public class ScoreView extends TabSurfaceView {
	public ScoreView(Context context) {
		super(context, null, 3);
	}

	public boolean myTouchEvent(int x, int y) {
		int tab = BitmapManager.touchTab(father, status, x, y);
		if (tab != 0)
			status = tab;
		return true;
	}

	@Override
	public void doDraw(Canvas canvas) {
		Bitmap score = BitmapManager.score;
		int width = father.getWindowManager().getDefaultDisplay().getWidth();
		int bottom = father.getWindowManager().getDefaultDisplay().getHeight() - DisplayUtil.dip2px(father, 100);
		// The smaller ratio keeps the whole picture visible: on a 480 x 800 screen at density 1.5,
		// bottom is 650, and a 600 x 400 picture gives min(0.8, 1.625) = 0.8, so it is drawn 480 x
		// 320 with left 0.
		float scale = Math.min((float) width / score.getWidth(), (float) bottom / score.getHeight());
		float left = (width - score.getWidth() * scale) / 2;
		Paint p = new Paint();
		p.setAntiAlias(true);
		canvas.drawColor(Color.BLACK);
		canvas.drawBitmap(score, null, new RectF(left, 0, width - left, score.getHeight() * scale), p);
		BitmapManager.drawTabs(canvas, p, father, status);
	}
}
