/*
 * Event holding a URL, a Delegate payload and a cacheable flag, all set by the constructor.
 */
package unnamed;

public final class ResourceRequest extends Event {
	String url;
	Delegate payload;
	boolean cacheable = false;

	public ResourceRequest(final String url, final Delegate payload, final boolean cacheable) {
		this.url = url;
		this.payload = payload;
		this.cacheable = cacheable;
	}
}
