/*
 * Stand-in for the phone's GPS: the part of JSR-179 (javax.microedition.location) that the client calls.
 * It reports the positions given by the system property "m2active.gps" ("lat,lon;lat,lon;..."), one after
 * the other, every "m2active.gps.interval" milliseconds (default 1000), and keeps repeating the last one.
 * Without the property there is no provider (getInstance throws LocationException).
 * Built into its own jar (target/*-jsr179.jar) for the JVM class path beside MicroEmulator.
 */
package javax.microedition.location;

import java.util.Vector;

public class LocationProvider {
	public static final int AVAILABLE = 1;
	public static final int TEMPORARILY_UNAVAILABLE = 2;
	public static final int OUT_OF_SERVICE = 3;

	private static Location lastKnown;

	private final Vector positions = new Vector();
	private final long interval;
	private LocationListener listener;
	private Thread reporter;

	private LocationProvider(String setting, long interval) {
		this.interval = interval;
		int start = 0;
		while (start < setting.length()) {
			int end = setting.indexOf(';', start);
			if (end < 0) {
				end = setting.length();
			}
			String pair = setting.substring(start, end).trim();
			int comma = pair.indexOf(',');
			if (comma > 0) {
				positions.addElement(new Location(new QualifiedCoordinates(
						Double.parseDouble(pair.substring(0, comma).trim()),
						Double.parseDouble(pair.substring(comma + 1).trim()), 0f, 10f, 10f)));
			}
			start = end + 1;
		}
	}

	public static LocationProvider getInstance(Criteria criteria) throws LocationException {
		String setting = System.getProperty("m2active.gps");
		if (setting == null || setting.trim().length() == 0) {
			throw new LocationException("no GPS positions set (system property m2active.gps)");
		}
		return new LocationProvider(setting, Long.getLong("m2active.gps.interval", 1000L).longValue());
	}

	public static Location getLastKnownLocation() {
		return lastKnown;
	}

	public int getState() {
		return positions.isEmpty() ? OUT_OF_SERVICE : AVAILABLE;
	}

	/**
	 * Starts reporting the positions in turn to the listener (interval is in seconds and ignored; the
	 * setting's interval is used); a null listener stops the reports.
	 */
	public synchronized void setLocationListener(LocationListener listener, int interval, int timeout, int maxAge) {
		this.listener = listener;
		reporter = null;
		if (listener != null && !positions.isEmpty()) {
			final Thread thread = new Thread() {
				public void run() {
					report(this);
				}
			};
			reporter = thread;
			thread.start();
		}
	}

	private void report(Thread thread) {
		int next = 0;
		while (true) {
			LocationListener target;
			Location location = (Location) positions.elementAt(next < positions.size() ? next : positions.size() - 1);
			synchronized (this) {
				if (reporter != thread) {
					return;
				}
				target = listener;
				lastKnown = location;
			}
			target.locationUpdated(this, location);
			next++;
			try {
				Thread.sleep(interval);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
