/*
 * Exposes the app's own C2D_MESSAGE permission name as a string constant.
 */
package com.eltanix.air;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.eltanix.air.permission.C2D_MESSAGE";
	}
}
