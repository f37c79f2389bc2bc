/*
 * Reports the device position to one registered callback. lauchLocation picks a provider, reports
 * any cached location at once and subscribes one shared listener, which reports later readings;
 * stopLocation unsubscribes it. Everything goes through one static instance and the
 * LocationManager fetched at launch.
 */
package com.cylelia.smartsubmit.utils;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

public class LocationHelper {
	private static LocationHelper locationHelper;
	private Context mContext;
	private LocationManager mLocationManager;
	private static final String TAG = "LocationHelper";
	private Location mLocation;
	private IOnLocation callback;
	private MyLocationChanged listener = new MyLocationChanged();

	/**
	 * The context passed on the first call is kept in a static field; contexts passed later are
	 * ignored.
	 */
	public static LocationHelper getInstance(Context context) {
		if (null == locationHelper)
			locationHelper = new LocationHelper(context);
		return locationHelper;
	}

	private LocationHelper(Context context) {
		mContext = context;
	}

	/**
	 * Each call replaces the updates that an earlier call asked for; stopLocation ends them.
	 * Location permission is needed, or LocationManager throws SecurityException.
	 */
	public void lauchLocation() {
		mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		// With GPS on and a cached GPS location, that location is reported and GPS updates follow.
		// In every other case the best enabled provider's cached location is reported and updates
		// come from the network provider.
		if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			Location location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (null != location) {
				saveLocationPositon(location, "init gps first get location 1");
				requestLocationUpdates(LocationManager.GPS_PROVIDER);
			} else {
				getLocation("init gps first get location 2");
			}
		} else {
			getLocation("init gps first get location 3");
		}
	}

	private void getLocation(String tag) {
		String bestProvider = mLocationManager.getBestProvider(getCriteria(), true);
		// With no provider enabled there is no cached fix to read.
		if (null != bestProvider) {
			Location location = mLocationManager.getLastKnownLocation(bestProvider);
			saveLocationPositon(location, tag);
		}
		// Network updates are requested even when no provider matched the criteria.
		requestLocationUpdates(LocationManager.NETWORK_PROVIDER);
	}

	private void requestLocationUpdates(String paramString) {
		// Removing first keeps the listener subscribed to one provider at a time, with updates at
		// most once a second and only after a metre of movement.
		mLocationManager.removeUpdates(listener);
		mLocationManager.requestLocationUpdates(paramString, 1000L, 1.0F, listener);
	}

	/**
	 * Ends the updates that lauchLocation asked for; a screen that launched it calls this when it
	 * is destroyed.
	 */
	public void stopLocation() {
		if (null != mLocationManager)
			mLocationManager.removeUpdates(listener);
	}

	/**
	 * Asks for fine accuracy at low power, with no cost, speed, bearing or altitude needs;
	 * getBestProvider may relax these when no enabled provider meets them.
	 */
	private Criteria getCriteria() {
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setSpeedRequired(false);
		criteria.setCostAllowed(false);
		criteria.setBearingRequired(false);
		criteria.setAltitudeRequired(false);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		return criteria;
	}

	private void saveLocationPositon(Location location, String tag) {
		// Null locations, which getLastKnownLocation returns when nothing is cached, are dropped
		// without calling back.
		if (null != location) {
			mLocation = location;
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();
			Log.i(TAG, "location  latitude:" + latitude + "   longitude:" + longitude);

			Log.i(TAG, "location  tag:" + tag);
			if (callback != null)
				callback.location(latitude, longitude);
		}

	}

	private boolean adjustGPSOpened() {
		if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			Log.i(TAG, "GPS Servcie is not opened");
		}
		return false;
	}

	/**
	 * Holds one callback, and a new call replaces the old one; set it before lauchLocation to
	 * receive the cached location reported there.
	 */
	public void setOnLocationListener(IOnLocation callback) {
		this.callback = callback;
	}

	public interface IOnLocation {
		void location(double la, double lo);
	}

	/**
	 * Each callback re-reads the provider's last known location and reports it when present, so a
	 * disabled provider can still report its last cached reading.
	 */
	private class MyLocationChanged implements LocationListener {
		@Override
		public void onLocationChanged(Location location) {
			saveLocationPositon(location, "onLocationChanged");
		}

		@Override
		public void onProviderDisabled(String provider) {
			Location location = mLocationManager.getLastKnownLocation(provider);
			saveLocationPositon(location, "onProviderDisabled");
		}

		@Override
		public void onProviderEnabled(String provider) {
			Location location = mLocationManager.getLastKnownLocation(provider);
			saveLocationPositon(location, "onProviderEnabled");
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			Location location = mLocationManager.getLastKnownLocation(provider);
			saveLocationPositon(location, "onStatusChanged");
		}
	}

}
