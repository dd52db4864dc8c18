package com.galtevik.guitar;

import android.content.Context;

/**
 * Converts between pixels and dip by the screen's density, so that layouts in dip fit any device.
 */
public class DisplayUtil {
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
}
