/*
 * Stand-in for the youmi ad SDK, which no registry serves: it lets the app's code run and goes to
 * no network. init keeps nothing.
 */
package net.youmi.android;

import android.content.Context;

public class AdManager {
	public static void init(Context context, String appId, String appSecret, int requestInterval, boolean testMode) {
	}
}
