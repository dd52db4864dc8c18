package com.galtevik.guitar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

/**
 * The welcome screen: the welcome picture over the whole screen. The activity handles its touch
 * and its splash timer.
 */
public class WelcomeView extends View {
	public WelcomeView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(BitmapManager.welcome, null, new Rect(0, 0, getWidth(), getHeight()), null);
	}
}
