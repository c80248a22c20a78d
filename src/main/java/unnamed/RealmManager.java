package unnamed;

/**
 * The realms the client knows: the named HTTP servers of Config.httpServers (HttpAuthClient.servers),
 * which HttpAuthClient hands to the script's authentication handler.
 */
public final class RealmManager {
	private static RealmManager instance;

	public static synchronized RealmManager getInstance() {
		if (instance == null) {
			instance = new RealmManager();
		}
		return instance;
	}

	public void removeRealm(String realmId) {
		HttpAuthClient.servers.remove(realmId);
	}
}
