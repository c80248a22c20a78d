package unnamed;

/**
 * Platform hooks for time, opening URLs and placing phone calls.
 */
public interface PlatformServices {

	/**
	 * Returns the current unix timestamp, in seconds. This is
	 * relative to GMT/UTC.
	 * @return seconds since 1970-01-01T00:00:00Z
	 */
	public int getUnixTimestamp();
	
	public boolean openUrl(String url);
	
	public boolean callPhoneNumber(String phoneNumber);

	public int getLocalTime();
	
	public int getLocalTimeOffsetAtUTCTime(int _local);

	
}
