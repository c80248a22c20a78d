/*
 * Exposes device location to Lua as one static LocationProvider object with read-only properties,
 * a settable listener, and start, stop and settings methods. The location service is fetched
 * lazily from AppContext, kept in a static field and subscribed once with the singleton. The
 * singleton's state and location callbacks update cached fields and forward events to the Lua
 * listener on the main thread. The active flag combines what Lua asked for with what the service
 * reports.
 */
package com.jallador.m2active.client.location;

import unnamed.AppContext;
import unnamed.Delegate;
import unnamed.LocationListener;
import unnamed.LocationObject;
import unnamed.LocationService;
import unnamed.LuaBinding;
import unnamed.LuaCallback;
import unnamed.OpenGpsSettingsFunction;
import unnamed.StartLocationFunction;
import unnamed.StopLocationFunction;

public class LocationProvider extends LuaBinding implements LocationListener {

	private LuaCallback listener = null;
	private static LocationService driver = null;
	
	/**
	 * Last known state code, 0 until a service reports; the values match the registered STATE_
	 * constants.
	 */
	private int state = 0;
	
	private static LocationProvider instance;
	private LocationObject lastLocation = null;
	
	/**
	 * startRequested remembers that Lua asked for updates, so a later return to the available
	 * state can set active again after an outage cleared it.
	 */
	private boolean active = false, startRequested = false;
	
	
	public static void registerClass()
	{
		LuaBinding.registerClass("LocationProvider", LocationProvider.class);
		
		LuaBinding.registerConstant("STATE_UNAVAILABLE", new Double( 0 ) );
		LuaBinding.registerConstant("STATE_TEMPORARILY_UNAVAILABLE", new Double( 1 ) );
		LuaBinding.registerConstant("STATE_AVAILABLE", new Double( 2 ) );
		
		LuaBinding.registerLocalProperty("lastKnownLocation");
		LuaBinding.registerLocalProperty("listener");
		LuaBinding.registerLocalProperty("active");
		LuaBinding.registerLocalProperty("state");
		LuaBinding.registerLocalProperty("canOpenGPSSettings");
		
		LuaBinding.registerMethod("startLocationUpdates", new StartLocationFunction());
		LuaBinding.registerMethod("stopLocationUpdates", new StopLocationFunction());
		LuaBinding.registerMethod("openGPSSettings", new OpenGpsSettingsFunction());
		
		
		// Created after registration and committed as the static class object; getInstance returns
		// null until registerClass has run.
		instance = new LocationProvider();
		
		LuaBinding.commitStaticClass(instance);
	}
	
	public LocationProvider(){
		super("LocationProvider");
	}

	public static LocationProvider getInstance(){
		return instance;
	}

protected Object localGet(String key){
		
		if("active" == key){
			if(active)
				return Boolean.TRUE;
			else
				return Boolean.FALSE;
		}else if("state" == key){
			
			// Reading state refreshes it from the service when one exists; without a service the
			// cached value, 0 by default, is returned.
			createDriverIfNotExists();
			if(driver != null){
				state = driver.getLocationState();
			}
			
			return new Double(state);
		}else if("lastKnownLocation" == key){
			return lastLocation;
		}else if("canOpenGPSSettings" == key){
			if(canOpenGPSSettings())
				return Boolean.TRUE;
			else{
				System.out.println("canOpenGPSSettings false");
				return Boolean.FALSE;
			}
				
		}
		
		return super.localGet(key);
		
	}
	
	protected boolean localSet(String key, Object value){
		
		if("listener" == key){
			// Stored on the singleton, which is the object the service calls back, so later events
			// reach this listener.
			instance.listener = (LuaCallback)value;
			return true;
		}
		
		return false;
	}
	
	
	public boolean startLocationUpdates(){
		
		createDriverIfNotExists();
		
		if(driver != null){
			// Both flags are set before the service call and stay set even if that call returns
			// false.
			active = true;
			startRequested = true;
			return driver.startLocationUpdates();
		}else{
			return false;
		}
		
	}

	private void createDriverIfNotExists() {
		// The listener is added only when the service is first obtained, so the singleton is
		// subscribed once; a null service is looked up again on the next call.
		if(driver == null){
			driver = AppContext.getInstance().getLocationProvider();
			if(driver != null)
				driver.addLocationListener(instance);
		}
	}
	
	
	public void stopLocationUpdates()
	{

		if(driver != null)
			driver.stopLocationUpdates();
		startRequested = false;
		active = false;
		
	}
	
	
	public void locationStateChange(int st)
	{
		state = st; 
		
		// Example: state 1 (temporarily unavailable) clears active; a later 2 restores it only if
		// startRequested is still true, that is, if stopLocationUpdates has not run since the
		// start.
		switch(st){
			
		case 0:
			active = false;
			break;
		case 1:
			active = false;
			break;
		case 2:
			if(startRequested)
				active = true;
			break;
		}
		
		runMethodOnMainThread(instance.listener, "locationStateChange", new Double(st));
		
	}

	public boolean openGPSSettings() {
		
		createDriverIfNotExists();
		
		if(driver != null){
			return driver.openGPSSettings();
		}else{
			return false;
		}
		
	}
	
	
	public void locationUpdated(LocationObject loc){
		
		this.lastLocation = loc;
		
		// The listener's locationUpdated entry is looked up on each update; if there is none, the
		// location is still cached for lastKnownLocation but nothing is called.
		Delegate  m = (Delegate) vm.lookup( instance.listener, "locationUpdated" );
		if ( m != null && m instanceof Delegate )
			runMethodOnMainThread(m, loc);
	
	}

	public boolean canOpenGPSSettings() {
		
		createDriverIfNotExists();
		
		System.out.println("driver "+driver);
		
		if(driver != null){
			return driver.canOpenGPSSettings();
		}else{
			return false;
		}
		
	}

}
