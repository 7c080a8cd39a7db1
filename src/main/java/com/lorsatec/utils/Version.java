package com.lorsatec.utils;

import android.content.pm.PackageManager;

public class Version {

	/**
	 * The version name of the installed package named. A package that is not installed throws
	 * NameNotFoundException.
	 */
	public static String getVersion(PackageManager packageManager, String packageName)
			throws PackageManager.NameNotFoundException {
		return packageManager.getPackageInfo(packageName, 0).versionName;
	}
}
