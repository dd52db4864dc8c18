/*
 * Stand-in for the youmi ad SDK's banner: a plain strip with a word on it that shows where the ad
 * stands, fetching nothing.
 */
package net.youmi.android;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	public AdView(Context context) {
		super(context);
		setText("AD");
		setGravity(Gravity.CENTER);
		setPadding(0, 8, 0, 8);
		setTextColor(Color.BLACK);
		setBackgroundColor(Color.YELLOW);
	}
}
