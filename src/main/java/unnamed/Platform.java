package unnamed;

import java.io.InputStream;

/**
 * An interface for interacting with the host platform.
 * 
 */
public interface Platform {
	/**
	 * Attempt to open a given resource for reading.
	 * 
	 * @param filename
	 *            the file name
	 */
	InputStream openResource(String filename);

	/**
	 * Get the name of this platform
	 * 
	 * @return the name of the platform
	 */
	String getPlatformName();

	/**
	 * Get whether this platform requires an exit key.
	 * 
	 * @return true if this platform requires an exit key
	 */
	boolean requiresExitKey();

	/**
	 * Ask the application to terminate.
	 */
	void exitApplication();

	/**
	 * Get the OS version of the platform.
	 * 
	 * @return the OS version
	 */
	String getOsVersion();

	/**
	 * Get the name of this device as indicated by the device.
	 * 
	 * @return the name of this device as indicated by the device
	 */
	String getDeviceName();

	/**
	 * 检测指定原生控件是否存在
	 */
	boolean supportsNativeView(String name);

	/**
	 * 获取指定名称的原生控件
	 * 
	 * @param name
	 *            控件名称
	 * @param params
	 *            参数列表
	 */
	Marker getNativeView(String name, Object[] params);

	/**
	 * Get a unique device identifier
	 *
	 * @return the device identifier
	 */
	String getUniqueDeviceId();

	/**
	 * Get which device connection type we are using.
	 * 
	 * @return an integer value representing the connection type
	 */
	int getActiveConnection();

	/**
	 * Decrypts data using whatever scheme the platform provides and returns the result.
	 */
	byte[] decrypt(byte[] data);
}
