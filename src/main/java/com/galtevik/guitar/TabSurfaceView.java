package com.galtevik.guitar;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * A screen drawn on its own surface above the tab bar, as the tuner and the score are; status is
 * this view's copy of the activity status.
 */
public abstract class TabSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	LearnGuitarActivity father;
	int status;

	public TabSurfaceView(Context context, AttributeSet attrs, int status) {
		super(context, attrs);
		// The context must be a LearnGuitarActivity, since the view uses its handler and window.
		father = (LearnGuitarActivity) context;
		this.status = status;
		getHolder().addCallback(this);
	}

	public abstract void doDraw(Canvas canvas);

	/** The activity also calls this itself on rotation, when lockCanvas may give null. */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Canvas canvas = holder.lockCanvas();
		if (canvas != null) {
			doDraw(canvas);
			holder.unlockCanvasAndPost(canvas);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
