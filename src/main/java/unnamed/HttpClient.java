package unnamed;

/**
 * The platform's HTTP client (configuration key "httpClient"): runs HttpOperation requests.
 */
public interface HttpClient {
	public void addOperation(HttpOperation op);

	public void cancelOperation(HttpOperation op);

	public void nextEnqueuedOperation();

	public String getUserAgent();
}
