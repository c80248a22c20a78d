package com.jallador.m2active.client.j2me.hal;

import java.util.Vector;

import javax.microedition.location.Location;
import javax.microedition.location.LocationException;
import javax.microedition.location.LocationListener;
import javax.microedition.location.LocationProvider;
import javax.microedition.location.QualifiedCoordinates;

import unnamed.LocationObject;
import unnamed.LocationService;

/**
 * This is the J2ME link to the JSR179 location API; it forwards location
 * updates and provider state changes to the registered listeners.
 */
public class J2MELocationProvider implements LocationService, LocationListener {

	private LocationProvider locationProvider = null;
	private Vector listeners = new Vector();
	
	public void addLocationListener(unnamed.LocationListener eventReceiver) {
		listeners.addElement(eventReceiver);
	}

	public boolean startLocationUpdates() {
		if (locationProvider == null) {
			
			// With null criteria any provider may be chosen. A null result is handled below.
			try { locationProvider = LocationProvider.getInstance(null); }
			catch (LocationException e) { return false; }

		}
		if (locationProvider == null) { return false; }
		
		// set initial state and location
		locationUpdated(null, LocationProvider.getLastKnownLocation());
		// Listeners get the last known fix and the current state before updates are requested. The
		// request then asks for an update every second, with the provider's default timeout and
		// maximum age.
		providerStateChanged(locationProvider, 
				locationProvider.getState());
		
		// request updates
		locationProvider.setLocationListener(this, 1, -1, -1);
		return true;
	}

	public void stopLocationUpdates() {
		if (locationProvider != null) {
			// A null listener cancels updates. The provider is kept for a later start.
			locationProvider.setLocationListener(null, -1, -1, -1);
		}
	}

	public void locationUpdated(LocationProvider provider, Location location) {
		if (location != null) {
			QualifiedCoordinates coords = location.getQualifiedCoordinates();
			LocationObject lo = new LocationObject();
			if (coords != null) { // an invalid location may have none
				lo.latitude = coords.getLatitude();
				lo.longitude = coords.getLongitude();
				// Mean of the two accuracies, e.g. 10 and 30 give 20. A NaN vertical value would
				// make the mean NaN, hence the fallback below.
				lo.accuracy = (coords.getHorizontalAccuracy() + 
						coords.getVerticalAccuracy()) / 2;
				if (Float.isNaN(coords.getVerticalAccuracy())) { // often unknown, for a fix not from GPS
					lo.accuracy = coords.getHorizontalAccuracy();
				}
			}
			lo.speed = location.getSpeed();
			lo.direction = location.getCourse();
			lo.valid = location.isValid();
			lo.speedValid = !Float.isNaN(location.getSpeed());
			lo.directionValid = !Float.isNaN(location.getCourse());
			
			for (int i = 0; i < listeners.size(); i++) {
				unnamed.LocationListener o = (unnamed.LocationListener)listeners.elementAt(i);
				o.locationUpdated(lo);
			}
		}
	}

	/**
	 * We just need to convert the AvailabilityState codes to the generic
	 * codes that are provided by LocationProvider
	 */
	public void providerStateChanged(LocationProvider provider, int state) {
		int code = convertLocationState(state);
		for (int i = 0; i < listeners.size(); i++) {
			unnamed.LocationListener o = (unnamed.LocationListener)listeners.elementAt(i);
			o.locationStateChange(code);
		}
	}

	/**
	 * J2ME doesn't do this. 
	 */
	public boolean canOpenGPSSettings() {
		return false;
	}

	/**
	 * Returns the state of the platform provider, converted to the generic codes.
	 */
	public int getLocationState() {
		// When no provider can be obtained this reports 1, the same code as temporarily
		// unavailable.
		if (locationProvider == null) {
			
			try { locationProvider = LocationProvider.getInstance(null); }
			catch (LocationException e) { return 1; }
		}
		return convertLocationState(locationProvider.getState());
	}

	public boolean openGPSSettings() {
		return false;
	}
	
	/**
	 * AVAILABLE gives 2, TEMPORARILY_UNAVAILABLE gives 1 and OUT_OF_SERVICE gives 0; any other
	 * value gives -1.
	 */
	private int convertLocationState(int platformState) {
		int code = -1;
		switch (platformState) {
		case LocationProvider.AVAILABLE:
			code = 2;
			break;
		case LocationProvider.TEMPORARILY_UNAVAILABLE:
			code = 1;
			break;
		case LocationProvider.OUT_OF_SERVICE:
			code = 0;
			break;
		}
		return code;
	}
}
