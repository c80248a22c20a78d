/* Stand-in for the phone's GPS (JSR-179 javax.microedition.location), see LocationProvider. */
package javax.microedition.location;

public class LocationException extends Exception {
	public LocationException(String message) {
		super(message);
	}
}
