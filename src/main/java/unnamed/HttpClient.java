package unnamed;

/**
 * The platform's HTTP client (configuration key "httpClient"): runs HttpOperation2 requests.
 */
public interface HttpClient {
	public void addOperation(HttpOperation2 op);

	public void cancelOperation(HttpOperation2 op);

	public void nextEnqueuedOperation();

	public String getUserAgent();
}
