package unnamed;

/**
 * Holds the logged-in user and the session token that NetworkTransport sends with
 * every message of the script channel. The Lua modules that sign in set them as
 * NetworkTransport.userId and NetworkTransport.sessionToken.
 */
public final class SessionManager {
	private static SessionManager instance;

	String userId;
	String sessionToken;

	public static synchronized SessionManager getInstance() {
		if (instance == null) {
			instance = new SessionManager();
		}
		return instance;
	}

	public String getSessionToken() {
		return sessionToken;
	}

	public String getUserId() {
		return userId;
	}
}
