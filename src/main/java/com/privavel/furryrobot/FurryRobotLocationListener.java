package com.privavel.furryrobot;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Receives the GPS and network fixes and hands each one to FurryRobot, where answers,
 * appointments and checks read the last known latitude and longitude.
 */
public class FurryRobotLocationListener implements LocationListener {

	@Override
	public void onLocationChanged(Location location) {
		FurryRobot.setLatitude(location.getLatitude());
		FurryRobot.setLongitude(location.getLongitude());
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
