package com.galtevik.guitar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.AttributeSet;

import java.util.HashMap;

/**
 * The tuner screen: the six open strings of standard tuning side by side above the tab bar, each
 * playing its reference tone when touched.
 */
public class TunerView extends TabSurfaceView {
	// From the lowest string, at 82.41, 110.00, 146.83, 196.00, 246.94 and 329.63 Hz.
	static final String[] NAMES = {"E2", "A2", "D3", "G3", "B3", "E4"};
	static final int[] TONES = {R.raw.e2, R.raw.a2, R.raw.d3, R.raw.g3, R.raw.b3, R.raw.e4};
	SoundPool soundPool;
	HashMap<Integer, Integer> soundMap;
	int streamId = 0;	//the stream of the tone still sounding, 0 for none

	public TunerView(Context context, AttributeSet attrs) {
		super(context, attrs, 1);
		initSound(father);
	}

	public void initSound(LearnGuitarActivity father) {
		soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 100);
		soundMap = new HashMap<Integer, Integer>();
		for (int i = 0; i < TONES.length; i++)
			soundMap.put(i, soundPool.load(father, TONES[i], 1));
	}

	/** Stops the tone still sounding, then plays the given string's tone once. */
	public void playSound(int string) {
		AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		float volume = (float) am.getStreamVolume(AudioManager.STREAM_MUSIC)
				/ am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		stopSound();
		streamId = soundPool.play(soundMap.get(string), volume, volume, 1, 0, 1f);
	}

	public void stopSound() {
		soundPool.stop(streamId);
		streamId = 0;
	}

	/** Above the tab bar the screen is six equal columns, one string each. */
	public boolean myTouchEvent(int x, int y) {
		int tab = BitmapManager.touchTab(father, status, x, y);
		if (tab == 0)
			playSound(x * NAMES.length / father.getWindowManager().getDefaultDisplay().getWidth());
		else status = tab;
		return true;
	}

	@Override
	public void doDraw(Canvas canvas) {
		int width = father.getWindowManager().getDefaultDisplay().getWidth();
		int bottom = father.getWindowManager().getDefaultDisplay().getHeight() - DisplayUtil.dip2px(father, 100);
		Paint p = new Paint();
		p.setAntiAlias(true);
		canvas.drawColor(Color.BLACK);
		canvas.drawBitmap(BitmapManager.tuner, null, new Rect(0, 0, width, bottom), p);
		p.setColor(Color.WHITE);
		p.setTextAlign(Paint.Align.CENTER);
		p.setTextSize(DisplayUtil.dip2px(father, 20));
		for (int i = 0; i < NAMES.length; i++) {
			float x = width * (2 * i + 1) / (2f * NAMES.length);
			// Lower strings are drawn thicker.
			p.setStrokeWidth(DisplayUtil.dip2px(father, 4 - i / 2));
			canvas.drawLine(x, 0, x, bottom - DisplayUtil.dip2px(father, 40), p);
			canvas.drawText(NAMES[i], x, bottom - DisplayUtil.dip2px(father, 12), p);
		}
		BitmapManager.drawTabs(canvas, p, father, status);
	}
}
