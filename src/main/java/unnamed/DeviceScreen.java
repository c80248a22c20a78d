package unnamed;

// The device's screen (HAL); J2MEScreen implements it, configuration key "screen".
public interface DeviceScreen {
	public void requestRepaint();

	public void drawError(String s);

	public int getDPI();

	public void setDPI(double dpi);

	public double getScaleFactor();

	public void setOrientation(int orientation);

	public boolean hasPointerSupport();

	public boolean requiresSoftkeyIndicators();

	public double getPhysicalWidth();

	public double getPhysicalHeight();

	public void reset();

	public void log(String message);
}
