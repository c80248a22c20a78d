/* Stand-in for the phone's GPS (JSR-179 javax.microedition.location), see LocationProvider. */
package javax.microedition.location;

public class Location {
	private QualifiedCoordinates coordinates;

	Location(QualifiedCoordinates coordinates) {
		this.coordinates = coordinates;
	}

	public QualifiedCoordinates getQualifiedCoordinates() {
		return coordinates;
	}

	/** Not measured by the stand-in. */
	public float getSpeed() {
		return Float.NaN;
	}

	/** Not measured by the stand-in. */
	public float getCourse() {
		return Float.NaN;
	}

	public boolean isValid() {
		return true;
	}
}
