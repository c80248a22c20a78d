package unnamed;

/**
 * API to discover location by GPS
 */
public interface LocationService {
    
    /**
     * Starts location updates.
     * 
     * @return false if the request to start location updates failed
     */
    public boolean startLocationUpdates();
    
    /** 
     * Stops location updates.
     */
    public void stopLocationUpdates();
    
    /**
     * Adds a listener to this service.
     * 
     * @param listener the listener to add
     */
    public void addLocationListener(LocationListener listener);
    
    /**
     * @return true, can open GPS settings panel
     */
    public boolean canOpenGPSSettings();
    
    /**
     * Opens the GPS settings panel on the host device.
     * @return true, if this call is expected to open the settings panel, 
     *         else false
     */
    public boolean openGPSSettings();
    
    
    /**
     * Gets the current location state.
     */
    public int  getLocationState();
    
}
