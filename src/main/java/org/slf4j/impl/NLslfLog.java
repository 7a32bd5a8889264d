/*
 * Decides whether a tag logs at a level, using the control set by setLogControl or else Android's
 * Log.isLoggable.
 */
package org.slf4j.impl;

import android.util.Log;

public class NLslfLog {

	private static NLslfLogControl a;
	
	static boolean a(String tag, int level) {
		if (a == null) {
			return Log.isLoggable(tag, level);
		} else {
			return a.isLoggable(tag, level);
		}
	}
	
	public static void setLogControl(NLslfLogControl control) {
		NLslfLog.a = control;
	}

}
