package unnamed;

/**
 * Restarts the application: shuts the client down and starts it again (see Bootstrap.init).
 */
public final class ResetManager {
	private static ResetManager instance;

	public static synchronized ResetManager getInstance() {
		if (instance == null) {
			instance = new ResetManager();
		}
		return instance;
	}

	public void reset() {
		Bootstrap.shutdown();
		Bootstrap.init();
		Bootstrap.start();
	}
}
