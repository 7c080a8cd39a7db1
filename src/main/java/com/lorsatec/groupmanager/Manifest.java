/*
 * Holds the app's own C2D_MESSAGE permission name as a compile-time constant.
 */
package com.lorsatec.groupmanager;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.lorsatec.groupmanager.permission.C2D_MESSAGE";
	}
}
