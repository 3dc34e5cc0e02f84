/*
 * All the setup happens in onPreExecute, on the thread that calls execute. It registers
 * mLocationListener, hands the manager and the listener to gpsInit, and posts mTimeout on a
 * Handler of that thread. Whichever of the listener and mTimeout runs first sets mDone and reports
 * to the callback; mDone keeps a second report from getting through. doInBackground does no work.
 */
package com.ralrorix.module.main.task;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import com.ralrorix.niurenku.FansbookApp;

/**
 * Waits for a location fix from the GPS provider. A fix within the time limit comes as new data;
 * without one, the last known location comes as old data, and with none the callback hears of the
 * time-out. The caller gets the manager and the listener so that it can remove the updates. The
 * waiting is done on the main thread's queue, so the app's other tasks are not held up by it.
 */
public class GpsTask extends AsyncTask<Void, Void, Void> {

	/**
	 * Milliseconds, so ten seconds.
	 */
	private static final long TIMEOUT = 10000;
	private GpsTaskCallBack mCallBack;
	private LocationManager mLocationManager;
	private Handler mHandler;
	/**
	 * The listener and mTimeout both run on the thread that called execute, so a plain flag is
	 * enough to let only the first report through.
	 */
	private boolean mDone = false;

	private final LocationListener mLocationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			if (!mDone) {
				mDone = true;
				// A fix before the time-out cancels it, so the callback hears only once.
				mHandler.removeCallbacks(mTimeout);
				mCallBack.gpsSuccess(new GpsData(location, true));
			}
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onProviderDisabled(String provider) {
		}
	};

	private final Runnable mTimeout = new Runnable() {
		public void run() {
			// Set first, so a fix that arrives later is ignored; updates keep arriving until the
			// caller removes them.
			mDone = true;
			Location last = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (last != null) {
				mCallBack.gpsSuccess(new GpsData(last, false));
			} else {
				mCallBack.gpsTimeOut();
			}
		}
	};

	public GpsTask(GpsTaskCallBack callBack) {
		mCallBack = callBack;
	}

	@Override
	protected void onPreExecute() {
		// Created here, on the thread that called execute, so mTimeout runs on that thread's
		// queue.
		mHandler = new Handler();
		mLocationManager = (LocationManager) FansbookApp.getContext().getSystemService(Context.LOCATION_SERVICE);
		// A minimum time and distance of 0 ask for every update, but only the first is passed on.
		mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mLocationListener);
		// Called before the time-out is posted, so the caller holds the listener and can remove
		// the updates from within either callback.
		mCallBack.gpsInit(mLocationManager, mLocationListener);
		mHandler.postDelayed(mTimeout, TIMEOUT);
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Nothing to do in the background; the result arrives through the listener or mTimeout.
		return null;
	}

	public interface GpsTaskCallBack {
		void gpsTimeOut();

		void gpsSuccess(GpsData gpsData);

		void gpsInit(LocationManager locationManager, LocationListener locationListener);
	}

	/**
	 * A fix, and whether it came while waiting (new) or was the last known one.
	 */
	public static class GpsData {
		private double lat;
		private double lon;
		private boolean newData;

		/**
		 * Copies the coordinates, so the Location itself is not kept.
		 */
		GpsData(Location location, boolean newData) {
			this.lat = location.getLatitude();
			this.lon = location.getLongitude();
			this.newData = newData;
		}

		public double getLat() {
			return lat;
		}

		public double getLon() {
			return lon;
		}

		public boolean isNewData() {
			return newData;
		}
	}
}
