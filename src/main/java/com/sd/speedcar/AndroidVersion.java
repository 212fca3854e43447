/*
 * Reports the device's Android API level and whether it exceeds 23.
 */
package com.sd.speedcar;

import android.os.Build;

public class AndroidVersion {
	
	public static int getVersion() {
		return Build.VERSION.SDK_INT;
	}
	
	public static boolean IsHigherThan23() {
		return getVersion() > Build.VERSION_CODES.M;
	}
}
