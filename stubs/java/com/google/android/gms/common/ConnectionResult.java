// Stand-in for Google Play services, which no registry serves: only the members the app and the
// stand-in read.
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;
}
