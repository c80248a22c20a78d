package unnamed;

/**
 * HAL interface for the phone's storage: tables, module bytecode, fonts and images kept under paths
 * such as "application/x", "modules/x", "fonts/x" and "images/x".
 */
public interface PersistenceManager {
	public void start();

	public void shutdown();

	public LuaCallback retrieve(String path);

	public ImageMessage retrieveBitmap(String path);

	public byte[] retrieveBytecode(String path);

	public RecordMessage retrieveFont(String path);

	public void store(String path, LuaCallback table);

	public void store(String path, RecordMessage font);

	public void store(String path, ImageMessage bitmap);

	public void store(String path, Delegate bytecode);

	public boolean fileExists(String path);

	public void deleteFile(String path);
}
